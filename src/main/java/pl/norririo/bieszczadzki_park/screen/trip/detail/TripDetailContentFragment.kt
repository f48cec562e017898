/*
 * Shows the scrollable content half of the trip detail screen and ties it to the sliding panel.
 * Trip data comes from the itemEmitter of the activity-scoped TripDetailViewModel. The item query
 * is narrowed by the app's country parameter, and the binder gets a purple distance colour.
 * Offsets that arrive on panelOffsetSubject fade the description hint. A tap on the description
 * panel sends EXPANDED back through slidingPanelRelay. Photo taps open GalleryActivity, and trips
 * with one country value get an approximate-route note.
 */
package pl.norririo.bieszczadzki_park.screen.trip.detail

import amistad.framework.pl.treespotframework.binder.BaseTripBinder
import amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailContentFragment
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.entities.Trip
import amistad.framework.pl.treespotframework.extensions.startWithBundle
import amistad.framework.pl.treespotframework.state.ScreenModel

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.bieszczadzki_park.ApplicationSettings
import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.gallery.GalleryActivity
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder

class TripDetailContentFragment : AbstractTripDetailContentFragment() {

    override val layoutId = R.layout.fragment_trip_detail_content

    /**
     * Both views are looked up lazily through view!!, so reading them before the fragment's view
     * exists throws. After the first read they keep the view that was found.
     */
    override val dragPanel: View by lazy { view!!.findViewById<TextView>(amistad.framework.pl.treespot.R.id.item_name) }
    override val scrollView: NestedScrollView by lazy { view!!.findViewById<NestedScrollView>(amistad.framework.pl.treespot.R.id.item_detail_scroll_panel) }
    /**
     * This is scoped to the activity, so it is the same TripDetailViewModel instance that
     * TripDetailFragment gets.
     */
    override val viewModel: TripDetailViewModel by lazy { ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java) }
    override val itemEmitter: Observable<out ScreenModel<Trip>> by lazy { viewModel.itemEmitter }
    /**
     * Reuses the base binder and changes only its default distance colour; the block runs once, on
     * first access, and needs an attached context.
     */
    override val tripBinder: BaseTripBinder<Trip> by lazy {
        super.tripBinder.apply {
            defaultDistanceFromUserTextColor = ContextCompat.getColor(context!!, R.color.colorAccentPurple)
        }
    }
    /**
     * Adds an enum filter built from countryParam's first and second values to the base query.
     */
    override val itemSqlBuilder: ItemSqlBuilder by lazy {
        super.itemSqlBuilder.withEnumParam(
                ApplicationSettings.countryParam.first,
                ApplicationSettings.countryParam.second
        )

    }

    /**
     * The gallery gets the clicked position unchanged and the IDs of photo entries only, in list
     * order. For example, [photo 5, video 8, photo 9] clicked at position 2 sends IDs [5, 9] with
     * position 2.
     */
    override val pagerClick: (multimedia: List<Multimedia>, position: Int) -> Unit = { multimedia, position ->
        val bundle = Bundle()
        val photos = multimedia.filter { it.isPhoto() }
        val ids = photos.map { it.id }
        bundle.apply {
            putInt(GalleryActivity.POSITION, position)
            putIntArray(GalleryActivity.IDS, ids.toIntArray())
        }
        context!!.startWithBundle(bundle, GalleryActivity::class.java)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeSlidingOffset()
        view!!.findViewById<LinearLayout>(amistad.framework.pl.treespot.R.id.description_panel).apply {
            setOnClickListener {
                viewModel.slidingPanelRelay.pushToRelay(SlidingUpPanelLayout.PanelState.EXPANDED)
            }
        }
    }

    private fun observeSlidingOffset() {
        // Each offset maps to alpha 1.4285714285714286 × (1 − offset), capped at 1. An offset of
        // 0.65 gives 0.5, and an offset of 1 gives 0. Errors are rethrown inside the subscriber.
        compositeDisposable.add(viewModel.panelOffsetSubject.subscribeBy(onError = {
            throw it
        }, onNext = {
            // Fully visible up to an offset of 0.3, then fades out linearly to 0 at offset 1
            var offset = (it * -1.4285714285714286 + 1.4285714285714286)
            offset = if (offset > 1) 1.0 else offset
            view!!.findViewById<TextView>(amistad.framework.pl.treespot.R.id.description_text).apply {
                alpha = offset.toFloat()
            }
            view!!.findViewById<ImageView>(amistad.framework.pl.treespot.R.id.description_arrow).apply {
                alpha = offset.toFloat()
            }
        }))
    }

    override fun prepareTripViews(trip: Trip) {
        super.prepareTripViews(trip)
        // The param keyed by countryParam.second is read after the base has filled the views. If
        // it is absent, nothing changes; if its first value equals ukraineParamValue, the
        // additional info text becomes the approximate-route string.
        trip.params[ApplicationSettings.countryParam.second]?.let {
            if (it.first.toInt() == ApplicationSettings.ukraineParamValue) {
                view!!.findViewById<TextView>(amistad.framework.pl.treespot.R.id.additional_info_text_view).apply {
                    text = getString(R.string.the_route_is_approximate)
                }
            }
        }
    }
}
