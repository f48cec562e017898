/*
 * Builds the trip detail map screen on top of a framework base fragment by supplying
 * activity-scoped view models, map styling, layouts and click handlers. When the trip and its
 * items load, it adds a photo gallery, a POI pager and a menu. A navigation request branches by
 * type. Router navigation along the trip runs in place through NavigationManager. Router
 * navigation to the start opens NavigationMapActivity. Google navigation to the start hands off to
 * Google Maps. NavigationManager is created in onViewCreated, and every navigation subscription is
 * added to compositeDisposable.
 */
package pl.norririo.bieszczadzki_park.screen.trip.detail

import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import amistad.framework.pl.treespotframework.defaultScreenImplementation.navigation.BaseNavigationDialog
import amistad.framework.pl.treespotframework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.entities.SimpleTrip
import amistad.framework.pl.treespotframework.entities.Trip
import amistad.framework.pl.treespotframework.extensions.position
import amistad.framework.pl.treespotframework.extensions.putCategoryType
import amistad.framework.pl.treespotframework.extensions.putItemId
import amistad.framework.pl.treespotframework.extensions.putNavigationPoints
import amistad.framework.pl.treespotframework.extensions.startGoogleMapNavigation
import amistad.framework.pl.treespotframework.extensions.startWithBundle
import amistad.framework.pl.treespotframework.router.navigation.NavigationType
import amistad.framework.pl.treespotframework.router.style.RouterStylist
import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.state.ListScreenModel
import amistad.framework.pl.treespotframework.state.ScreenModel
import amistad.framework.pl.core.viewState.FullScreenState

import android.graphics.Color
import android.arch.lifecycle.ViewModelProviders
import android.location.Location
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageButton
import android.widget.Toast

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.subscribeBy

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.IconStyle

import org.jetbrains.anko.dip

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.gallery.GalleryActivity
import pl.norririo.bieszczadzki_park.screen.item.detail.ItemDetailActivity
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemListViewModel
import pl.norririo.bieszczadzki_park.screen.map.MapViewModel
import pl.norririo.bieszczadzki_park.screen.map.NavigationManager
import pl.norririo.bieszczadzki_park.screen.map.State
import pl.norririo.bieszczadzki_park.screen.map.detail_navigation.NavigationMapActivity
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.CategoryType

class TripDetailMapFragment : AbstractTripDetailMapFragment<SimpleItem, SimpleTrip>() {

    /**
     * Stays null until onViewCreated runs. Every use goes through a safe call, so calls made
     * before then do nothing and return null.
     */
    private var navigationManager: NavigationManager? = null

    /**
     * Each view model comes from the hosting activity's ViewModelProviders store, so fragments of
     * the same activity get the same instance. Because the property is lazy, activity!! is
     * evaluated on first access and throws if the fragment is detached at that moment.
     */
    override val viewModel: AbstractMapViewModel<SimpleTrip> by lazy {
        ViewModelProviders.of(activity!!).get(MapViewModel::class.java)
    }

    override val tripViewModel: TripDetailViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java)
    }

    override val itemViewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }
    override val infoWindowAdapter: AbstractClusterInfoAdapter<SimpleItem> by lazy {
        // Built on first access with context!!, so it must first be read while the fragment is
        // attached.
        SimpleItemInfoWindowAdapter<SimpleItem>(context!!)
    }
    override val navigationDialogViewModel: BaseNavigationDialogViewModel by lazy {
        ViewModelProviders.of(activity!!).get(BaseNavigationDialogViewModel::class.java)
    }
    override val fullScreenDrawableId: Int = R.drawable.map_full_screen_true_icon
    override val partialScreenDrawableId: Int = R.drawable.map_full_screen_false_icon
    override val showStartEndMarkers: Boolean = true
    override val itemDetailActivityClass = ItemDetailActivity::class.java
    override val onMarkerClick: (SimpleItem) -> Boolean = { false }
    override val baseMapLayoutId: Int = R.layout.base_trip_map_layout
    override val layoutId: Int = R.layout.fragment_trip_detail_map
    /**
     * Selected routes are drawn in pure red (255, 0, 0) with a width of 1.8.
     */
    override val defaultRouterStylist: RouterStylist.SelectedStyling by lazy {
        RouterStylist.SelectedStyling(
            Color.rgb(255, 0, 0),
            1.8f
        )
    }
    override val navigationDialog: BaseNavigationDialog = NavigationDialog()
    override val menuRadius: Int = 65

    /**
     * Opens the detail screen for the clicked item, passing its id in the bundle. If the fragment
     * has no context, context?. skips the launch.
     */
    override val onInfoWindowClick: (Marker, SimpleItem) -> Unit = { _, item ->
        val bundle: Bundle = Bundle().putItemId(item.id)
        context?.startWithBundle(bundle, ItemDetailActivity::class.java)
    }

    override val poiFragment: AbstractItemListFragment<SimpleItem> = PoiFragment()

    /**
     * Mutates the builder it receives and returns that same builder. Clusters get the app accent
     * background and a black stroke.
     */
    override fun configureIconStyle(iconStyle: IconStyle.Builder): IconStyle.Builder {
        iconStyle.setClusterBackgroundColor(ContextCompat.getColor(context!!, R.color.mapAccentColor))
        iconStyle.setClusterStrokeColor(Color.BLACK)
        return iconStyle
    }

    /**
     * The base class handles the trip first, and then the gallery is attached using the trip's
     * multimedia list and onGalleryClick.
     */
    override fun onTripLoaded(trip: Trip) {
        super.onTripLoaded(trip)
        withPhotoGallery(trip.multimediaList, onGalleryClick)
    }

    /**
     * Fills the POI pager with the loaded objects before building the menu from menuItemList.
     */
    override fun onObjectsLoad(objects: List<SimpleItem>, sqlBuilder: ItemSqlBuilder) {
        withPoiPager(objects)
        createMenu(menuItemList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Casts the inflated main view to ViewGroup; this throws ClassCastException if that view
        // is not a ViewGroup.
        navigationManager = NavigationManager(context!!, coreInflater.mainView as ViewGroup)

    }

    override fun onNavigationTypeChanged(navigationType: NavigationType) {
        println(navigationType)
        // Both router types share the one combined stream, and navigationType is checked inside
        // onNext to choose the action. The Google type takes a separate path through the item
        // emitter.
        when (navigationType) {
            NavigationType.ON_TRIP_BY_ROUTER,
            NavigationType.TO_START_BY_ROUTER -> {
                // The location stream is combined with the segments of the first Loaded model.
                // combineLatest emits nothing until both have emitted; only that first pair is
                // used, so navigation starts once.
                TreespotApplication.controlledRouter.postOnRouter { router ->
                    val segmentObservable = Observable.combineLatest(
                        this@TripDetailMapFragment.getLastUserLocation(),
                        viewModel.segmentEmitter
                            .takeUntil(Predicate { it is ListScreenModel.Loaded })
                            .flatMap {
                                // Non-Loaded models are dropped.
                                if (it is ListScreenModel.Loaded) Observable.just(it.data) else Observable.empty()
                            },
                        BiFunction { location: Location, segments: List<RouteSegment> ->
                            location to segments
                        }
                    )
                    this@TripDetailMapFragment.compositeDisposable.add(segmentObservable.take(1).subscribeBy(
                        onError = { it.printStackTrace() },
                        // first() and last() throw on an empty segment list, and that error
                        // reaches onError.
                        onNext = { (location, segments) ->
                            if (navigationType == NavigationType.ON_TRIP_BY_ROUTER) {
                                // The route runs from the user's current position to the end node
                                // of the last segment. A null endNode leaves the ending position
                                // null.
                                navigationManager?.startingPosition= location.position
                                navigationManager?.endingPosition = segments.last().endNode?.position
                                // If navigationManager is null, result is null. result?.first then
                                // differs from State.NAVIGATING, so the too-far toast is shown.
                                val result = navigationManager?.startNavigation(router)
                                // Location observation starts whatever result startNavigation
                                // returned, including when the toast is shown.
                                navigationManager?.startObservingLocation(router, observeUserLocation())
                                if (result?.first != State.NAVIGATING) {
                                    Toast.makeText(
                                        requireActivity(),
                                        getString(R.string.msg_too_far_from_route),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else  {
                                    // Once navigation is running, the map is switched to full
                                    // screen with the menu hidden.
                                    tripViewModel.fullScreenRelay.pushToRelay(FullScreenState.OPEN_WITHOUT_MENU)
                                }
                            } else {
                                // This is the TO_START_BY_ROUTER case. It opens
                                // NavigationMapActivity with a pair running from the user's
                                // position to the first segment's start node, or to LatLng(0.0,
                                // 0.0) when that node or its position is null.
                                context!!.startWithBundle(
                                    Bundle().apply {
                                        putCategoryType(CategoryType.TRIP)
                                        putNavigationPoints(
                                            location.position to (segments.first().startNode?.position
                                                ?: LatLng(0.0, 0.0))
                                        )
                                    }, NavigationMapActivity::class.java
                                )
                            }
                        }
                    ))
                }
            }
            NavigationType.TO_START_BY_GOOGLE -> {
                // Only the first item screen model is used, on the main thread. If it is not a
                // Success, nothing happens and take(1) means no later model is tried.
                tripViewModel.itemEmitter.observeOn(AndroidSchedulers.mainThread())
                    .take(1)
                    .subscribe { screenModel ->
                        if (screenModel is ScreenModel.Success) {
                            // A null item position falls back to LatLng(0.0, 0.0), which then
                            // becomes the Google Maps destination.
                            val position = screenModel.data.position ?: LatLng(0.0, 0.0)
                            // Added to compositeDisposable so the location subscription ends with
                            // the fragment's disposables. The first location calls
                            // startGoogleMapNavigation.
                            this@TripDetailMapFragment.compositeDisposable.add(
                                observeUserLocation()
                                    .take(1)
                                    .subscribeBy(
                                        onNext = { location ->
                                            context?.startGoogleMapNavigation(
                                                LatLng(
                                                    location.latitude,
                                                    location.longitude
                                                ),
                                                position
                                            )
                                        }
                                    )
                            )
                        }
                    }
                    .let(compositeDisposable::add)

            }
        }
    }

    /**
     * Only photo entries go into the id array, and position is passed on unchanged. For example, a
     * list holding two photos and one video gives an array of two ids, with position forwarded
     * exactly as the caller supplied it.
     */
    val onGalleryClick: (List<Multimedia>, Int) -> Unit = { list, position ->
        Bundle().apply {
            val photos = list.filter { it.isPhoto() }
            val ids: IntArray = photos.map { it.id }.toIntArray()

            putInt(GalleryActivity.POSITION, position)
            putIntArray(GalleryActivity.IDS, ids)
        }.let {
            // context!! throws if the gallery is clicked while the fragment is detached.
            context!!.startWithBundle(it, GalleryActivity::class.java)
        }
    }

    /**
     * While navigating, the back press is consumed to stop navigation and the screen stays open.
     * Otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        // Comparing with == true treats a null manager the same as not navigating.
        return if (navigationManager?.isNavigating() == true )  {
            navigationManager?.stopNavigation()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onCompassVisiblityChanged(compassVisible: Boolean) {
        // When the compass appears, both buttons move down by 50dp; when it hides, they return to
        // 0. Anko's dip multiplies by the display density, so on a density of 2.0 the shift is 100
        // px.
        val transitionAmount: Float = if (compassVisible) {
            requireActivity().dip(50f).toFloat()
        } else requireActivity().dip(0f).toFloat()


        // view!! throws if this runs when the fragment has no view. The ids come from the
        // framework's R class, not the app's.
        view!!.findViewById<ImageButton>(amistad.framework.pl.treespot.R.id.map_layer_button).apply {
            // OvershootInterpolator makes each button pass its target slightly before settling
            // back.
            animate().translationY(transitionAmount).setInterpolator(OvershootInterpolator()).start()
        }
        view!!.findViewById<ImageButton>(amistad.framework.pl.treespot.R.id.navigation_button).apply {
            animate().translationY(transitionAmount).setInterpolator(OvershootInterpolator()).start()
        }
    }
}
