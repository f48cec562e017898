package pl.norririo.bieszczadzki_park.screen.encyclopedia

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.recyclerView.normal.BaseViewHolder
import amistad.framework.pl.core.recyclerView.normal.ViewHolderManager
import amistad.framework.pl.treespotframework.entities.SimpleItem

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import pl.norririo.bieszczadzki_park.R

@Generated(isImplementedInPlugin = false)
class EncyclopediaViewHolderManager(context: Context) : ViewHolderManager<SimpleItem>(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater) {

    override fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<SimpleItem> {
        val view = layoutInflater.inflate(R.layout.row_encyclopedia, parent, false)
        return EncyclopediaViewHolder(view)
    }

    override fun getType(item: SimpleItem, position: Int): Int {
        return 0
    }
}
