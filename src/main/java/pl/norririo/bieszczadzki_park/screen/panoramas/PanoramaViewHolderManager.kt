package pl.norririo.bieszczadzki_park.screen.panoramas

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.recyclerView.normal.BaseViewHolder
import amistad.framework.pl.core.recyclerView.normal.ViewHolderManager
import amistad.framework.pl.treespotframework.entities.SimpleItem

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import pl.norririo.bieszczadzki_park.R

/**
 * Implementation of [ViewHolderManager] creating [PanoramaViewHolder]s
 */
@Generated(isImplementedInPlugin = false)
class PanoramaViewHolderManager(context: Context) :
        ViewHolderManager<SimpleItem>(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater) {
    override fun getType(item: SimpleItem, position: Int): Int {
        // Only one item type is used, so always 0
        return 0
    }

    override fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<SimpleItem> {
        val view = layoutInflater.inflate(R.layout.row_place, parent, false)
        return PanoramaViewHolder(view)
    }
}
