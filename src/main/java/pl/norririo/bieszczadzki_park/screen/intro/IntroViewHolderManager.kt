package pl.norririo.bieszczadzki_park.screen.intro

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.recyclerView.normal.BaseViewHolder
import amistad.framework.pl.core.recyclerView.normal.ViewHolderManager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import pl.norririo.bieszczadzki_park.R

@Generated(isImplementedInPlugin = false)
class IntroViewHolderManager(layoutInflater: LayoutInflater) : ViewHolderManager<IntroModel>(layoutInflater) {

    override fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<IntroModel> {
        return IntroViewHolder(layoutInflater.createViewHolderView(R.layout.row_intro, parent))
    }

    override fun getType(item: IntroModel, position: Int): Int {
        return 0
    }
}

fun LayoutInflater.createViewHolderView(layoutId: Int, parent: ViewGroup): View {
    // attachToRoot is false: RecyclerView attaches rows itself; parent only supplies layout
    // params.
    return inflate(layoutId, parent, false)
}
