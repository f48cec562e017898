/*
 * View holder for SimpleItem rows that hands field binding to a CustomItemBinder wrapping its
 * itemView.
 */
package pl.norririo.bieszczadzki_park.screen.item.list

import amistad.framework.pl.treespotframework.binder.BaseItemBinder
import amistad.framework.pl.treespotframework.defaultScreenImplementation.viewHolder.AbstractItemViewHolder
import amistad.framework.pl.treespotframework.entities.SimpleItem

import android.view.View

import pl.norririo.bieszczadzki_park.base.CustomItemBinder

class PlaceViewHolder(itemView: View): AbstractItemViewHolder<SimpleItem>(itemView){

    /**
     * Being lazy, the binder is built on first access and then reused for every item bound to this
     * view.
     */
    override val itemBinder: BaseItemBinder<SimpleItem> by lazy { CustomItemBinder(itemView) }
}
