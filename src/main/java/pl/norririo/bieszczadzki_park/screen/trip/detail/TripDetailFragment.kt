/*
 * Hosts the trip detail screen as a sliding-panel layout that holds a content fragment and a map
 * fragment. This fragment and its content child both take TripDetailViewModel from the activity,
 * so they share one instance.
 */
package pl.norririo.bieszczadzki_park.screen.trip.detail

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailContentFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.entities.SimpleTrip

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import pl.norririo.bieszczadzki_park.R

class TripDetailFragment : AbstractTripDetailFragment<SimpleItem, SimpleTrip>() {

    /**
     * Each TripDetailFragment instance creates its own pair of child fragments when it is
     * constructed.
     */
    override var tripDetailContentFragment: AbstractTripDetailContentFragment = TripDetailContentFragment()
    override var tripDetailMapFragment: AbstractTripDetailMapFragment<SimpleItem, SimpleTrip> = TripDetailMapFragment()

    override val viewModel: TripDetailViewModel by lazy { ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java) }


    override val coreInflater: CoreInflater by lazy {
        // Built lazily on first use, with an attached context, and wires the sliding panel frame
        // together with its content layout.
        CoreInflater(context!!)
                .withSlidingPanel(R.layout.trip_detail_sliding_panel, R.layout.trip_detail_sliding_panel_content)
    }

    /**
     * The inflater and container passed in are ignored; the view comes from coreInflater inflating
     * base_fragment_container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = coreInflater.inflate(R.layout.base_fragment_container)


}
