/*
 * Binds a list item entity to its row view through one shared binder. The binder is built from
 * view ids that subclasses can change by overriding the id getters. A full bind passes the whole
 * entity to the binder, and a payload bind refreshes only the distance-from-user text.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.viewHolder

import amistad.framework.pl.core.recyclerView.normal.BaseViewHolder
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.binder.BaseItemBinder
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem

import android.view.View
import android.view.ViewGroup

abstract class AbstractItemViewHolder<T : AbstractSimpleItem>(itemView: View) : BaseViewHolder<T>(itemView) {

    /**
     * Built while this class is being constructed, so the id getters run before any subclass field
     * is set and an override must not read subclass state. The row's root view must be a
     * ViewGroup, or the cast throws.
     */
    open val itemBinder = BaseItemBinder<T>(
        itemView as ViewGroup,
        getNameId(),
        getImageId(),
        getAddressId(),
        getCategoryIconId(),
        getDistanceFromUserSwitcherId(),
        getDistanceFromUserTextId()
    )

    open fun getNameId(): Int = R.id.item_name

    open fun getImageId(): Int = R.id.item_image

    open fun getAddressId(): Int = R.id.item_address

    open fun getCategoryIconId(): Int = R.id.item_category_icon

    open fun getDistanceFromUserSwitcherId(): Int = R.id.item_distance_from_user_switcher

    open fun getDistanceFromUserTextId(): Int = R.id.item_distance_from_user

    override fun bind(position: Int, entity: T) {
        itemBinder.bind(entity)
    }

    override fun bindWithPayload(position: Int, t: T, payloads: MutableList<Any>) {
        // The first payload carries the new distance-from-user text
        val payloadString = payloads[0] as String
        // An empty payload string leaves the shown distance as it is.
        if (payloadString.isNotEmpty()) {
            itemBinder.rebindDistanceFromUser(payloadString)
        }
    }


}
