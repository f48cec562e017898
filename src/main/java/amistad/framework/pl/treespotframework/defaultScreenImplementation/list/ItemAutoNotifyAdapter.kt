/*
 * Adapter for items where distanceFromUser is the only tracked change. Two matched items with
 * equal distance count as unchanged.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.list

import amistad.framework.pl.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import amistad.framework.pl.core.recyclerView.normal.ViewHolderManager
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem

import android.support.v7.widget.RecyclerView

class ItemAutoNotifyAdapter<T : AbstractSimpleItem>(
        viewHolderManager: ViewHolderManager<T>, list: RecyclerView
) : AutoNotifyRecyclerAdapter<T>(viewHolderManager, list) {

    override val compareContent: (T, T) -> Boolean = { t1, t2 -> t1.distanceFromUser == t2.distanceFromUser }

    /**
     * t2 is the new item, so a rebound row receives the updated distance as its payload.
     */
    override val payloadCreator: (T, T) -> Any? = { t1, t2 -> t2.distanceFromUser }
}
