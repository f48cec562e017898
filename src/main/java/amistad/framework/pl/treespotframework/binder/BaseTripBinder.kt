/*
 * Extends the item binder with a trip's own distance and duration, shown next to their icons.
 * bind() first runs the full item binding, then, only for SimpleTrip or Trip entities, fills the
 * distance and duration views or hides them when the value is not positive. The extra views are
 * looked up lazily on first use rather than at construction. The photo container id is not
 * forwarded, so the base class default is used.
 */
package amistad.framework.pl.treespotframework.binder

import amistad.framework.pl.core.extensions.toDistanceStringFormat
import amistad.framework.pl.core.extensions.toDurationStringFormat
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.entities.SimpleTrip
import amistad.framework.pl.treespotframework.entities.Trip
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem

import android.view.View
import android.widget.ImageView
import android.widget.TextView

open class BaseTripBinder<T : AbstractSimpleItem>(itemView: View,
                                                  nameId: Int = R.id.item_name,
                                                  imageId: Int = R.id.item_image,
                                                  addressId: Int = R.id.item_address,
                                                  categoryIconId: Int = R.id.item_category_icon,
                                                  distanceTextSwitcherId: Int = R.id.item_distance_from_user_switcher,
                                                  distanceTextViewId: Int = R.id.item_distance_from_user,
                                                  itemDistanceFromUserIcon: Int = R.id.item_distance_from_user_icon,
                                                  itemDistanceIconId: Int = R.id.item_distance_icon,
                                                  itemDistanceTextViewId: Int = R.id.item_distance,
                                                  itemDurationIconId: Int = R.id.item_duration_icon,
                                                  itemDurationTextViewId: Int = R.id.item_duration) :
        BaseItemBinder<T>(itemView, nameId, imageId, addressId, categoryIconId,
                distanceTextSwitcherId, distanceTextViewId, itemDistanceFromUserIcon) {

    /**
     * Lazy lookups happen on the first bind of a trip, not at construction as in the base class.
     */
    protected val distanceTextView by lazy { itemView.findViewById<TextView>(itemDistanceTextViewId) }
    protected val durationTextView by lazy { itemView.findViewById<TextView>(itemDurationTextViewId) }
    protected val durationIcon by lazy { itemView.findViewById<ImageView>(itemDurationIconId) }
    protected val distanceIcon by lazy { itemView.findViewById<ImageView>(itemDistanceIconId) }

    override fun bind(entity: T) {
        super.bind(entity)

        // Any other entity type yields null, so only the base fields are bound and these trip
        // views keep whatever state they had before.
        when (entity) {
            is SimpleTrip -> entity.run { distance to duration }
            is Trip -> entity.run { distance to duration }
            else -> null
        }?.let {
            setTripDistance(distanceTextView, it.first.toDouble())
            setTripDuration(durationTextView, it.second.toInt())
        }
    }

    /**
     * A zero or negative duration hides both the text and its icon with GONE, so they take no
     * space.
     */
    private fun setTripDuration(view: TextView?, duration: Int) {
        view?.run {
            if (duration > 0) {
                text = duration.toDurationStringFormat()
                durationIcon?.visibility = View.VISIBLE
                visibility = View.VISIBLE
            } else {
                durationIcon?.visibility = View.GONE
                visibility = View.GONE
            }
        }
    }

    private fun setTripDistance(view: TextView?, distance: Double) {
        view?.run {
            if (distance > 0) {
                // The distance is multiplied by 1000 before formatting; for example 2.5 is passed
                // to toDistanceStringFormat as 2500.0.
                text = (distance * 1000).toDistanceStringFormat()
                distanceIcon?.visibility = View.VISIBLE
                visibility = View.VISIBLE
            } else {
                distanceIcon?.visibility = View.GONE
                visibility = View.GONE
            }
        }
    }
}
