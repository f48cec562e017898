/*
 * Binds a place row with the default item binder and the default view ids, unchanged.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.viewHolder

import amistad.framework.pl.treespotframework.entities.SimpleItem

import android.view.View

open class BasePlaceViewHolder(itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView)
