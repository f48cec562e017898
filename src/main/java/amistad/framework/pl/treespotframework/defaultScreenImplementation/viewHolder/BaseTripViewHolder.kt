/*
 * Binds a trip row like the other items but uses a trip-specific binder built from the whole item
 * view.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.viewHolder

import amistad.framework.pl.treespotframework.binder.BaseItemBinder
import amistad.framework.pl.treespotframework.binder.BaseTripBinder
import amistad.framework.pl.treespotframework.entities.SimpleTrip

import android.view.View

open class BaseTripViewHolder(itemView: View) : AbstractItemViewHolder<SimpleTrip>(itemView) {

    /**
     * Created on first use, which is normally the first bind.
     */
    override val itemBinder: BaseItemBinder<SimpleTrip> by lazy {
        BaseTripBinder<SimpleTrip>(itemView)
    }
}
