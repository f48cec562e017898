package pl.norririo.bieszczadzki_park.screen.item.list

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.recyclerView.normal.BaseViewHolder
import amistad.framework.pl.core.recyclerView.normal.ViewHolderManager
import amistad.framework.pl.treespotframework.entities.SimpleItem

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import pl.norririo.bieszczadzki_park.R

@Generated(isImplementedInPlugin = false)
class PlaceViewHolderManager(context: Context) : ViewHolderManager<SimpleItem>(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater) {

    override fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<SimpleItem> {
        val view = layoutInflater.inflate(R.layout.row_place, parent, false)
        return PlaceViewHolder(view)
    }

    override fun getType(item: SimpleItem, position: Int)= 0

}
