/*
 * Row holder for a trip; its binder is a CustomTripBinder that is created lazily the first time
 * itemBinder is read.
 */
package pl.norririo.bieszczadzki_park.screen.trip.list

import amistad.framework.pl.treespotframework.binder.BaseItemBinder
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.defaultScreenImplementation.viewHolder.BaseTripViewHolder
import amistad.framework.pl.treespotframework.entities.SimpleTrip
import android.support.v4.content.ContextCompat
import android.view.View
import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.CustomTripBinder

class TripViewHolder(itemView: View) : BaseTripViewHolder(itemView) {

    override val itemBinder: BaseItemBinder<SimpleTrip> by lazy {
        CustomTripBinder<SimpleTrip>(itemView).apply {
            // The distance-from-user text color is read through the application-wide context
            // rather than the row view's context.
            defaultDistanceFromUserTextColor = ContextCompat.getColor(TreespotApplication.application, R.color.colorAccentPurple)
        }
    }
}
