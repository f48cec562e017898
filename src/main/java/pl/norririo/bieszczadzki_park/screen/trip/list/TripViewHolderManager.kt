/*
 * Creates trip row holders for the list adapter. Every item reports view type 0, so every row
 * inflates row_trip and is held by a TripViewHolder.
 */
package pl.norririo.bieszczadzki_park.screen.trip.list

import amistad.framework.pl.core.recyclerView.normal.BaseViewHolder
import amistad.framework.pl.core.recyclerView.normal.ViewHolderManager
import amistad.framework.pl.treespotframework.entities.SimpleTrip
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.bieszczadzki_park.R

class TripViewHolderManager(private val context: Context) : ViewHolderManager<SimpleTrip>(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater) {
    override fun getType(item: SimpleTrip, position: Int) = 0

    override fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<SimpleTrip> {
        // With attachToRoot false, the parent supplies only layout params and the RecyclerView
        // attaches the row itself.
        return TripViewHolder(layoutInflater.inflate(R.layout.row_trip, parent, false))
    }


}
