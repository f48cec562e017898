/*
 * Shows items of category type PLACE as clustered POIs on a map and adds point-to-point routing on
 * top of them. Items are loaded through the activity-scoped GlobalMapItemViewModel from an
 * ItemSqlBuilder chosen by the launch-argument callbacks, and again whenever the filter view model
 * emits. observeItems turns each loaded list into POIs and moves the camera. For routing, the user
 * opens the sliding panel and picks a start and an end, either by tapping the map or a POI. Each
 * pick places a marker in NavigationManager, and the start button appears once the manager reports
 * ready. Starting computes the route in a background task and draws it as a tile overlay, while
 * onBackPressed steps back through these states one at a time.
 */
package pl.norririo.bieszczadzki_park.screen.map

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.extensions.formatToString
import amistad.framework.pl.core.filterer.Filterer
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespotframework.baseViewModel.FilterViewModel
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail.TreespotIconGenerator
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.entities.SimpleTrip
import amistad.framework.pl.treespotframework.extensions.categoryType
import amistad.framework.pl.treespotframework.extensions.categoryId
import amistad.framework.pl.treespotframework.extensions.itemId
import amistad.framework.pl.treespotframework.extensions.navigationPoints
import amistad.framework.pl.treespotframework.extensions.putItemId
import amistad.framework.pl.treespotframework.extensions.startWithBundle
import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.router.style.RouterStylist
import amistad.framework.pl.treespotframework.router.tile.RouterTileProvider
import amistad.framework.pl.treespotframework.state.ListScreenModel

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Future

import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.Poi.PoiCreator

import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.item.detail.ItemDetailActivity
import pl.norririo.bieszczadzki_park.screen.trip.detail.SimpleItemInfoWindowAdapter
import pl.norririo.bieszczadzki_park.screen.trip.list.TripListFragment
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.CategoryType

open class GlobalMapFragment : AbstractGlobalMapFragment<SimpleTrip>() {


    /**
     * Scoped to the activity, so the same instance is shared with other fragments of that
     * activity; the first access throws if the fragment is not attached.
     */
    override val viewModel: AbstractMapViewModel<SimpleTrip> by lazy {
        ViewModelProviders.of(activity!!).get(MapViewModel::class.java)
    }
    /**
     * Orange (255, 165, 0) at width 3, as opposed to the red, 2.8-wide styling used for a computed
     * navigation route.
     */
    override val defaultRouterStylist: RouterStylist.SelectedStyling = RouterStylist.SelectedStyling(Color.rgb(255, 165, 0), 3f)
    override val layoutId: Int = R.layout.fragment_router_map
    /**
     * Each call of the lambda builds a new TripListFragment.
     */
    override val poiFragmentCreator: () -> AbstractItemListFragment<SimpleTrip> = { TripListFragment() }
    override val baseMapLayoutId: Int = R.layout.base_global_map_layout


    /**
     * Lazy, so the base inflater from super is read and wrapped with the two sliding-panel layouts
     * only on first access.
     */
    override val coreInflater: CoreInflater by lazy {
        super.coreInflater.withSlidingPanel(
            R.layout.global_map_sliding_panel,
            R.layout.global_map_sliding_panel_content
        )
    }

    /**
     * Also activity-scoped; the has* callbacks and observeFilters push builders into it, and
     * observeItems consumes its listEmitter.
     */
    val itemViewModel: GlobalMapItemViewModel by lazy {
        ViewModelProviders.of(activity!!).get(GlobalMapItemViewModel::class.java)
    }

    /**
     * Stays null until createPois first receives data, so the clusterItemClickListener assignments
     * made before then have no effect.
     */
    var poiCreator: PoiCreator<SimpleItem>? = null

    val filterViewModel: FilterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(FilterViewModel::class.java)
    }

    /**
     * Template builder for simple PLACE items; it is only read to seed databaseFilterer.
     */
    private val itemSqlBuilder = ItemSqlBuilder().apply {
        withSimple().filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
    }

    // Filters are applied to a copy so the base builder stays untouched
    internal val databaseFilterer: Filterer.OnDatabase by lazy {
        val builder = ItemSqlBuilder()
        itemSqlBuilder.copyTo(builder)
        Filterer.OnDatabase(builder)
    }
    /**
     * Created in onViewCreated, so it is null before the view exists and every use goes through a
     * safe call.
     */
    internal var navigationManager: NavigationManager? = null

    /**
     * Kept invisible until setNavigationState finds both points set.
     */
    private var navigationButton: View? = null
    /**
     * Indefinite snackbar shown while a point is being picked; it is dismissed by
     * setStartingPoint, setEndingPoint or onBackPressed.
     */
    private var snackbar: Snackbar? = null
    /**
     * Route overlay currently on the map; startNavigation replaces it and stopNavigation removes
     * it.
     */
    var navigationTile: TileOverlay? = null
    /**
     * Background routing job; it is cancelled before a new one starts and again in onDestroy.
     */
    internal var navigationTask: Future<Unit>? = null

    /**
     * Loads every PLACE item only on a fresh start and only when both itemId and categoryId
     * arguments are 0. With null arguments both comparisons are false, so nothing is loaded here.
     */
    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        super.hasCategoryType(type, savedInstanceState)
        if (savedInstanceState == null) {
            if ((arguments?.itemId == 0 && arguments?.categoryId == 0)) {
                ItemSqlBuilder()
                    .apply {
                        withSimple().filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
                        itemViewModel.loadItems(this)
                    }
            }
        }
    }

    /**
     * A categoryId of -1 means no category filter: 5 loads PLACE items in category 5, while -1
     * loads all PLACE items. Nothing is reloaded when restoring from saved state.
     */
    override fun hasCategoryId(categoryId: Int, savedInstanceState: Bundle?) {
        super.hasCategoryId(categoryId, savedInstanceState)
        if (savedInstanceState == null) {
            ItemSqlBuilder()
                .apply {
                    withSimple()
                    if (categoryId != -1) {
                        filterByAnyCategoryId { FilterOption.EQ(it, categoryId) }
                    }
                    filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
                    itemViewModel.loadItems(this)
                }
        }
    }

    /**
     * Loads the single item by id, and only when the category-type argument is PLACE; unlike the
     * other two callbacks, super is not called.
     */
    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            if (arguments?.categoryType == CategoryType.PLACE) {
                ItemSqlBuilder()
                    .apply {
                        withSimple().filterById { FilterOption.EQ(it, itemId) }
                        itemViewModel.loadItems(this)
                    }
            }
        }
    }


    /**
     * Subscribes to items, filters and dialog dismissal first, then builds the navigation manager
     * on the inflater's main view and hides the start button.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeItems()
        observeFilters()
        observeOnDialogDismiss()

        navigationManager = NavigationManager(context!!, coreInflater.mainView as ViewGroup)
        navigationButton = coreInflater.slidingPanelView?.findViewById<View>(R.id.start_navigation)?.apply {
            visibility = View.INVISIBLE
        }

        // Toggles the panel: if it is not expanded, it expands; otherwise it collapses.
        view.findViewById<ImageButton>(R.id.navigation_button).setOnClickListener {
            if (coreInflater.slidingPanelView?.panelState != SlidingUpPanelLayout.PanelState.EXPANDED) {
                coreInflater.slidingPanelView?.expand()
                // The map click handler is registered on the first opening only; the initialized
                // flag stops it from being added again each time the panel opens.
                if (!initialized) {
                    // Returns true only when the tap sets a start or end point; in any other
                    // manager state the click is reported as not handled.
                    mapView.addOnMapClickAction { _, latLng ->
                        when {
                            navigationManager?.state == State.SETTING_STARTING_POINT -> {
                                setStartingPoint(latLng)
                                true
                            }
                            navigationManager?.state == State.SETTING_ENDING_POINT -> {
                                setEndingPoint(latLng)
                                true
                            }
                            else -> false
                        }
                    }
                }
                initialized = true
            } else {
                coreInflater.slidingPanelView?.collapse()

            }
        }

        // Both labels start on-map picking; no other PointType is passed from this fragment.
        view.findViewById<TextView>(R.id.starting_point).setOnClickListener { onStartClick(PointType.ON_MAP) }
        view.findViewById<TextView>(R.id.ending_point).setOnClickListener { onEndClick(PointType.ON_MAP) }
        navigationButton?.setOnClickListener { startNavigation() }
    }

    /**
     * The default label is the string resource followed by the formatted coordinates, while POI
     * picks pass the item name instead. Placing the marker also stops any running navigation,
     * because addMarker calls stopNavigation.
     */
    protected fun setStartingPoint(position: LatLng, text: String = "${context?.getString(R.string.select_starting_point)} ${position.formatToString()}") {
        addMarker(LocationType.STARTING, position)
        view!!.findViewById<TextView>(R.id.starting_point).text = text
        coreInflater.slidingPanelView?.expand()
        mapView.removeLastCloud()
        snackbar?.dismiss()
    }

    protected fun setEndingPoint(position: LatLng, text: String = "${context?.getString(R.string.select_ending_point)} ${position.formatToString()}") {
        addMarker(LocationType.ENDING, position)
        view!!.findViewById<TextView>(R.id.ending_point).text = text
        coreInflater.slidingPanelView?.expand()
        mapView.removeLastCloud()
        snackbar?.dismiss()
    }

    /**
     * Puts the manager into start-picking mode and makes a POI tap set the start at that item's
     * position. It shows an indefinite snackbar and collapses the panel so the map can be tapped.
     * PointType values other than ON_MAP do nothing.
     */
    private fun onStartClick(type: PointType) {
        when (type) {
            PointType.ON_MAP -> {
                navigationManager?.setPicking(LocationType.STARTING)
                // The listener reports the click as consumed even when the item has no position,
                // in which case no point is set.
                poiCreator?.clusterItemClickListener = {
                    it.position?.apply {
                        setStartingPoint(this, "${context?.getString(R.string.select_starting_point)} ${it.name}")
                    }
                    true
                }
                snackbar = Snackbar.make(view!!, getString(R.string.pick_starting_place), Snackbar.LENGTH_INDEFINITE)
                snackbar?.show()
                coreInflater.slidingPanelView?.collapse()
            }

            else -> Unit
        }
    }

    /**
     * Mirrors onStartClick for the end point, collapsing the panel before the POI listener is
     * replaced.
     */
    private fun onEndClick(type: PointType) {
        when (type) {
            PointType.ON_MAP -> {
                navigationManager?.setPicking(LocationType.ENDING)
                coreInflater.slidingPanelView?.collapse()
                poiCreator?.clusterItemClickListener = {
                    it.position?.apply {
                        setEndingPoint(this, "${context?.getString(R.string.select_ending_point)} ${it.name}")
                    }
                    true
                }
                snackbar = Snackbar.make(view!!, getString(R.string.pick_ending_place), Snackbar.LENGTH_INDEFINITE)
                snackbar?.show()

            }

            else -> Unit
        }
    }

    /**
     * First resets the POI click listener to return false, so later POI taps no longer set points.
     * The work is posted to the controlled router. Inside it, any earlier task is cancelled, the
     * route is computed off the main thread in doAsync, and the result is applied in uiThread.
     */
    protected fun startNavigation() {
        poiCreator?.clusterItemClickListener = { false }
        TreespotApplication.controlledRouter.postOnRouter { router ->
            navigationTask?.cancel(true)
            coreInflater.slidingPanelView?.collapse()
            navigationTask = doAsync {
                // The second element of the pair is the route; the pair is null when no manager
                // exists.
                val navigationResult = navigationManager?.startNavigation(router)

                uiThread {
                    // Location observation starts whether or not a route was found.
                    navigationManager?.startObservingLocation(router, observeUserLocation())
                    val route = navigationResult?.second
                    // A null route or one with zero points falls through to the cannot-find-route
                    // toast.
                    if (route != null && route.points.isNotEmpty()) {
                        // The route is wrapped as a single segment with id -1 so that
                        // RouterTileProvider can draw it.
                        val routeSegment = RouteSegment(id = -1)
                        routeSegment.points = route.points
                        val segments = listOf(routeSegment)
                        val tileProvider = RouterTileProvider(segments, RouterStylist.SelectedStyling(Color.RED, 2.8f))
                        val tileOverlayOptions = TileOverlayOptions().tileProvider(tileProvider)

                        // The bounds include every route point, and the camera update frames them
                        // with a 20 dp offset.
                        val builder = LatLngBounds.Builder()
                        routeSegment.points.forEach { point ->
                            builder.include(point.latLong)
                        }
                        val offset = requireActivity().dip(20)
                        val cameraUpdate = TreespotApplication.cameraUpdateCreator.getCameraUpdate(offset, builder)

                        // The previous overlay is removed before the new one is added, so at most
                        // one route overlay is tracked in navigationTile.
                        mapView.runOnMap {
                            navigationTile?.remove()
                            navigationTile = it.addTileOverlay(tileOverlayOptions)
                            it.animateCamera(cameraUpdate)
                        }
                        navigationManager?.resetMarkers()
                    } else {
                        Toast.makeText(requireActivity(), getString(R.string.cannot_find_route), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Stops any active navigation first, so changing either point removes the drawn route. The
     * marker is handed to the manager, and the button visibility is updated inside runOnMap after
     * the marker exists.
     */
    private fun addMarker(locationType: LocationType, position: LatLng) {
        stopNavigation()
        mapView.runOnMap {
            val options = MarkerOptions()
                .position(position)
                .anchor(0.52f, 0.3f)
            when (locationType) {
                LocationType.STARTING -> options.icon(BitmapDescriptorFactory.fromResource(R.drawable.starting_point))
                LocationType.ENDING -> options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ending_point))
            }
            val marker = it.addMarker(options)
            when (locationType) {
                LocationType.STARTING -> navigationManager?.setStartingPoint(PointType.ON_MAP, position, marker)
                LocationType.ENDING -> navigationManager?.setEndingPoint(PointType.ON_MAP, position, marker)
            }
            setNavigationState()
        }
    }

    /**
     * A null manager counts as not ready, so the button stays invisible.
     */
    private fun setNavigationState() {
        if (navigationManager?.isReady() == true) {
            navigationButton?.visibility = View.VISIBLE
        } else {
            navigationButton?.visibility = View.INVISIBLE
        }
    }

    private var initialized = false

    /**
     * distinctUntilChanged drops repeated equal emissions. The manageable view is closed only
     * after poiCreator exists, that is, after the first item list arrived.
     */
    private fun observeOnDialogDismiss() {
        compositeDisposable.add(
            filterViewModel.dismissedDialogSubject
                .distinctUntilChanged()
                .subscribeBy(
                    onError = { throw it },
                    onNext = {
                        if (poiCreator != null) {
                            manageableView?.publicClose()
                        }
                    }
                )
        )
    }

    /**
     * Filter emissions are received on the computation scheduler and handled on the main thread.
     * Each one adds its filters to the same databaseFilterer and reloads items, but only when the
     * resulting builder is an ItemSqlBuilder; other builder types are ignored.
     */
    private fun observeFilters() {
        compositeDisposable.add(
            filterViewModel.filterSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { filters ->
                    databaseFilterer.apply {
                        addFilters(filters)
                        getFilteredBuilder {
                            if (it is ItemSqlBuilder)
                                itemViewModel.loadItems(it)
                        }
                    }
                }
        )
    }

    /**
     * Only Loaded states pass the flatMap; other states become empty observables, and identical
     * consecutive lists are skipped. Each list is rendered as POIs before the camera moves.
     */
    private fun observeItems() {
        compositeDisposable.add(
            itemViewModel.listEmitter
                .flatMap {
                    if (it is ListScreenModel.Loaded) {
                        Observable.just(it.data)
                    } else Observable.empty()
                }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { throw it },
                    onNext = { data ->
                        createPois(data)

                        val navigationPoints = this.arguments?.navigationPoints
                        mapView.mapPaddingBottom = 0
                        if (navigationPoints == null) {
                            // With no navigation-points argument, the camera zooms on a single
                            // item with defaultOneItemZoom, or on all non-null positions at zoom
                            // 12 when there are several. An empty list leaves the camera where it
                            // is.
                            when {
                                // If the only item has a null position, the camera does not move.
                                data.size == 1 -> mapView.runOnMap { map ->
                                    data.map { it.position }.first()?.apply {
                                        map.animateCamera(TreespotApplication.cameraUpdateCreator.getCameraUpdate(defaultOneItemZoom, this))
                                    }
                                }
                                data.isNotEmpty() -> {
                                    mapView.runOnMap {
                                        it.animateCamera(TreespotApplication.cameraUpdateCreator.getCameraUpdate(12, data.mapNotNull { it.position }))
                                    }
                                }
                            }
                        } else {
                            // With navigation points present, the camera frames their non-null
                            // first and second values instead of the items.
                            mapView.runOnMap { map ->
                                listOfNotNull(navigationPoints.first, navigationPoints.second).apply {
                                    map.animateCamera(TreespotApplication.cameraUpdateCreator.getCameraUpdate(12, this))
                                }
                            }
                        }
                    }
                )
        )
    }

    /**
     * Clears the markers already rendered and builds an icon generator with the accent cluster
     * background and a black stroke. The PoiCreator is created once, with info-window clicks
     * opening ItemDetailActivity for the item's id and marker clicks reported as consumed. Every
     * call then replaces its items with the new list.
     */
    internal fun createPois(data: List<SimpleItem>) {
        poiCreator?.clusterManager?.mRenderer?.clear()

        val icGenerator = TreespotIconGenerator<SimpleItem>(context!!)
        IconStyle.Builder(context!!)
            .apply {
                setClusterBackgroundColor(ContextCompat.getColor(context!!, R.color.mapAccentColor))
                setClusterStrokeColor(Color.BLACK)
            }
            .apply {
                icGenerator.setIconStyle(build())
            }

        if (poiCreator == null) {
            poiCreator = PoiCreator(mapView, context!!, SimpleItemInfoWindowAdapter(context!!), 2,
                onInfoWindowClickListener = { item, _ ->
                    context?.startWithBundle(Bundle().putItemId(item.id), ItemDetailActivity::class.java)
                },
                onMarkerClickListener = { true },
                iconGenerator = icGenerator)
        }
        poiCreator?.items = data
    }

    /**
     * Removes the drawn route and tells the manager to stop.
     */
    private fun stopNavigation() {
        navigationTile?.remove()
        navigationManager?.stopNavigation()
    }

    /**
     * Returns true whenever it handles the press. An expanded panel is collapsed first. Otherwise,
     * picking mode is cancelled together with its snackbar and POI listener. Leaving navigation
     * restores the start and end markers from the manager's stored positions. Any other case goes
     * to super.
     */
    override fun onBackPressed(): Boolean {
        if (coreInflater.slidingPanelView?.isExpanded() == true) {
            coreInflater.slidingPanelView?.collapse()
        } else {
            when {
                navigationManager?.state == State.SETTING_STARTING_POINT -> {
                    navigationManager?.stopNavigation()
                    coreInflater.slidingPanelView?.collapse()
                    snackbar?.dismiss()
                    poiCreator?.clusterItemClickListener = { false }
                }
                navigationManager?.state == State.SETTING_ENDING_POINT -> {
                    navigationManager?.stopNavigation()
                    coreInflater.slidingPanelView?.collapse()
                    snackbar?.dismiss()
                    poiCreator?.clusterItemClickListener = { false }
                }
                navigationManager?.state == State.NAVIGATING -> {
                    stopNavigation()
                    // addMarker itself calls stopNavigation and setNavigationState, so re-adding
                    // both markers shows the start button again when the manager is ready.
                    mapView.runOnMap {
                        navigationManager?.startingPosition?.apply {
                            addMarker(LocationType.STARTING, this)
                        }
                        navigationManager?.endingPosition?.apply {
                            addMarker(LocationType.ENDING, this)
                        }
                    }
                }
                else -> return super.onBackPressed()
            }
        }
        return true
    }

    override fun onCompassVisiblityChanged(compassVisible: Boolean) {
        // When the compass is visible, the layer and navigation buttons slide down 50 dp with an
        // overshoot; when it is hidden, they return to 0.
        val distance = if (compassVisible) requireActivity().dip(50f) else requireActivity().dip(0f)
        view!!.findViewById<ImageButton>(R.id.map_layer_button).animate()
            .translationY(distance.toFloat())
            .setInterpolator(OvershootInterpolator())
            .start()
        view!!.findViewById<ImageButton>(R.id.navigation_button).animate()
            .translationY(distance.toFloat())
            .setInterpolator(OvershootInterpolator())
            .start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Interrupts any routing still running and drops the reference so it is not reused.
        navigationTask?.cancel(true)
        navigationTask = null
    }
}
