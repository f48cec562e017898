package pl.norririo.bieszczadzki_park.screen.panoramas

import amistad.framework.pl.treespotframework.binder.BaseItemBinder
import amistad.framework.pl.treespotframework.defaultScreenImplementation.viewHolder.AbstractItemViewHolder
import amistad.framework.pl.treespotframework.entities.SimpleItem

import android.view.View

/**
 * [AbstractItemViewHolder] subclass, implemented due to setting [PanoramaBinder] in screen layout
 *
 * [PanoramaBinder] defines how panoramas should be presented on item views
 */
class PanoramaViewHolder(itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView) {
    /**
     * Created on first use, then kept and reused each time this holder is rebound.
     */
    override val itemBinder: BaseItemBinder<SimpleItem> by lazy {
        PanoramaBinder<SimpleItem>(itemView)
    }
}
