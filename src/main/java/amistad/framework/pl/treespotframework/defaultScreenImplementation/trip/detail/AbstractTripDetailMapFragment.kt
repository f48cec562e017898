/*
 * Runs a trip detail map: it marks the route's start and end, shows the trip's connected places as
 * clustered markers, and builds a floating menu whose buttons open slide-in panels (a place pager
 * and a height profile) or a photo gallery. onViewCreated subscribes to tripViewModel. A
 * successful trip calls onTripLoaded, then loadConnectedItems queries places through
 * itemViewModel, and a loaded list reaches showMarkers and then onMarkersLoaded. The with* helpers
 * append buttons to menuItemList, and createMenu must come after them because it reads its list
 * only on the first call. The full-screen state drives the button icon, the map's bottom padding
 * and the menu, and currentOpenView links the panel buttons to onBackPressed.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail

import amistad.framework.pl.core.extensions.halfRotateAnimation
import amistad.framework.pl.core.viewState.FullScreenState
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.map.AbstractRouterMapFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.navigation.BaseNavigationDialog
import amistad.framework.pl.treespotframework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.entities.Trip
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.extensions.putListOrientation
import amistad.framework.pl.treespotframework.extensions.putListSnap
import amistad.framework.pl.treespotframework.router.RoutePoint
import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.router.navigation.NavigationType
import amistad.framework.pl.treespotframework.state.ListScreenModel
import amistad.framework.pl.treespotframework.state.ScreenModel
import amistad.framework.pl.treespotframework.treespotConnections.ConnectedItem
import amistad.framework.pl.treespotframework.view.closable.ManageableHeightProfile
import amistad.framework.pl.treespotframework.view.closable.ManageableListPager
import amistad.framework.pl.treespotframework.view.closable.ManageableView

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.RawRes
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.HeightProfile.LatLngAlt
import library.admistad.pl.map_library.Poi.PoiCreator
import library.amistad.pl.floating_menu.library.FloatingActionMenu
import library.amistad.pl.floating_menu.library.SubActionButton

import org.jetbrains.anko.dip

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder

/**
 * P is the item type drawn as clustered markers and listed in the pager; T is passed through to
 * AbstractRouterMapFragment.
 */
@Suppress("unused")
abstract class AbstractTripDetailMapFragment<P : AbstractSimpleItem, T : AbstractSimpleItem> : AbstractRouterMapFragment<T>() {


    /**
     * Icon shown on the full-screen button while the map is not full screen; setFullScreen leaves
     * the icon unchanged while this is 0.
     */
    open val fullScreenDrawableId: Int = 0
    /**
     * Icon shown while the map is full screen, with the same rule that 0 leaves the icon
     * unchanged.
     */
    open val partialScreenDrawableId: Int = 0

    /**
     * Null until createMenu builds it, and the menu?. calls do nothing before then.
     */
    var menu: FloatingActionMenu? = null

    /**
     * Created on the first showMarkers call and reused on later calls, which only clear its
     * renderer and replace its items.
     */
    var poiCreator: PoiCreator<P>? = null

    abstract val infoWindowAdapter: AbstractClusterInfoAdapter<P>

    abstract val onInfoWindowClick: (Marker, P) -> Unit

    abstract val onMarkerClick: (P) -> Boolean

    /**
     * The panel last opened from its menu button; onBackPressed closes it while it is still open.
     */
    protected var currentOpenView: ManageableView? = null

    abstract val tripViewModel: AbstractTripDetailViewModel<P>

    /**
     * Filled in call order by withPoiPager, withPhotoGallery and withHeightProfile so that it can
     * be handed to createMenu.
     */
    open val menuItemList = mutableListOf<SubActionButton>()

    abstract val itemViewModel: AbstractItemListViewModel<P>

    abstract val poiFragment: AbstractItemListFragment<P>

    /**
     * Fraction of the fragment view's height used as map bottom padding outside full screen, e.g.
     * 0.3 × 1000 px gives 300 px.
     */
    open val tripPanelAnchorPoint = 0.3f

    open val itemZoom:Float = 16f

    /**
     * Given in dp and converted to pixels when createMenu sets the menu radius.
     */
    open val menuRadius = 80

    open val navigationDialog = BaseNavigationDialog()

    abstract val navigationDialogViewModel: BaseNavigationDialogViewModel

    abstract val itemDetailActivityClass: Class<*>

    /**
     * When false, onSegmentsLoaded adds no start or end markers.
     */
    abstract val showStartEndMarkers: Boolean


    /**
     * Looked up in the current view on each access; null before the view exists.
     */
    protected val fullScreenButton: ImageButton? get() = view?.findViewById<View>(R.id.full_screen_button) as? ImageButton
    protected val navigationButton: ImageButton? get() = view?.findViewById<View>(R.id.navigation_button) as? ImageButton

    /**
     * The start marker uses the first segment's entry point and the end marker uses the last
     * segment's exit point; a reversed segment is entered at its last point, so the ends of its
     * point list are swapped.
     */
    override fun onSegmentsLoaded(segments: List<RouteSegment>) {
        super.onSegmentsLoaded(segments)

        if (showStartEndMarkers)
            mapView.runOnMap {

                MarkerOptions().apply {
                    val segment = segments.first()
                    if (segment.reversed)
                        position(segment.points.last().latLong)
                    else
                        position(segment.points.first().latLong)
                    // Only the start marker passes true, so only it gets the mask drawn beneath
                    // the tinted icon.
                    icon(BitmapDescriptorFactory.fromBitmap(createMarker(true, R.drawable.marker_start)))

                    // Centres the bitmap on the position, not its bottom edge.
                    anchor(.5f, .5f)
                    it.addMarker(this)
                }

                MarkerOptions().apply {
                    val segment = segments.last()
                    if (segment.reversed)
                        position(segment.points.first().latLong)
                    else
                        position(segment.points.last().latLong)

                    icon(BitmapDescriptorFactory.fromBitmap(createMarker(false, R.drawable.marker_end)))
                    anchor(.5f, .5f)
                    it.addMarker(this)
                }
            }
    }


    /**
     * Decodes the drawable and makes two mutable ARGB_8888 copies. One copy is the canvas, and the
     * other is drawn onto it through a SRC_IN tint in selectedRouteColor, so the shape keeps its
     * alpha but takes the route colour. For the start marker the mask is drawn first at the
     * origin, so it shows only where the tinted icon is transparent. Needs an attached context.
     */
    private fun createMarker(isFirst: Boolean, @RawRes @DrawableRes res: Int): Bitmap {
        val bmp =
            BitmapFactory.decodeResource(context!!.resources, res)

        val icon = bmp.copy(Bitmap.Config.ARGB_8888, true)
        val maskedIcon = bmp.copy(Bitmap.Config.ARGB_8888, true)
        val mask = BitmapFactory.decodeResource(context!!.resources, R.drawable.marker_start_mask)

        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(selectedRouteColor, PorterDuff.Mode.SRC_IN)

        val canvas = Canvas(icon)
        if (isFirst) canvas.drawBitmap(mask, 0f, 0f, null)
        canvas.drawBitmap(maskedIcon, 0f, 0f, paint)

        return icon
    }

    /**
     * Hook that receives the trip's connected items and the SQL builder that loaded them, before
     * any markers are drawn.
     */
    open fun onObjectsLoad(objects: List<P>, sqlBuilder: ItemSqlBuilder) {}

    /**
     * Hook called with the loaded trip just before its connected items are requested.
     */
    open fun onTripLoaded(trip: Trip) {}

    /**
     * Adds a pager as the last child of the fragment's root view, which must be a ViewGroup. By
     * default it is full width and 280 dp high, with its bottom edge constrained to the parent's
     * top edge. Its menu button is greyed and not clickable when data is empty. Clicking it
     * records the pager as currentOpenView, opens the pager and closes the menu.
     */
    fun withPoiPager(
        data: List<P>,
        params: ViewGroup.LayoutParams? = null
    ): ManageableListPager {
        val defaultParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            requireActivity().dip(280)
        ).apply {
            bottomToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        val finalParams = params ?: defaultParams
        val hasPois = data.isNotEmpty()

        return ManageableListPager(context!!).also {
            it.setPadding(requireActivity().dip(8), 0, requireActivity().dip(8), requireActivity().dip(8))
            val parent = view as ViewGroup
            parent.addView(it, parent.childCount)
            it.layoutParams = finalParams

            // The pager receives the trip full-screen stream reduced to open/not open.
            it.fullScreenEmitter = (
                tripViewModel.fullScreenRelay.observable
                    .map { fullScreenState ->
                        fullScreenState.isOpen()
                    }
            )

            // Any state change of the panel reopens the menu without animation.
            it.stateChangeListener = { oldState ->
                menu?.open(false)
            }
            it.elevation = 14f

            val button = createSubActionButton(R.drawable.ic_menu_location, hasPois)
            button.setOnClickListener { _ ->
                currentOpenView = it
                it.internalOpen()
                menu?.close(true)
            }

            // With no data no list fragment is attached, so the pager stays empty.
            if (data.isNotEmpty()) {
                val listBundle = Bundle().apply {
                    // The snap and orientation flags reach poiFragment only through its arguments
                    // bundle, set before the fragment is attached.
                    putListSnap(true)
                    putListOrientation(0)
                }
                val fragment = poiFragment
                fragment.arguments = listBundle
                it.setFragment(fragment, childFragmentManager)
            }


            menuItemList.add(button)
            button.isClickable = hasPois
        }

    }

    /**
     * Tapping the button passes the whole list and start index 0 to onGalleryClick; a null
     * callback makes the tap do nothing. With an empty list the button is greyed and not
     * clickable.
     */
    protected fun withPhotoGallery(
        multimediaList: List<Multimedia>,
        onGalleryClick: ((List<Multimedia>, Int) -> Unit)?
    ): SubActionButton {

        val hasPhotos = multimediaList.isNotEmpty()

        return createSubActionButton(R.drawable.ic_photo_menu, hasPhotos).apply {
            setOnClickListener {
                onGalleryClick?.invoke(multimediaList, 0)
            }

            menuItemList.add(this)

            isClickable = hasPhotos
        }
    }

    /**
     * Converts the route points to LatLngAlt chart data and adds the profile to
     * coreInflater.toolbarView, not to the fragment root, by default 200 dp high. It keeps the
     * same menu button behaviour as withPoiPager.
     */
    fun withHeightProfile(
        points: List<RoutePoint>,
        params: ViewGroup.LayoutParams? = null
    ): ManageableHeightProfile {

        val defaultParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            requireActivity().dip(200)
        ).apply {
            bottomToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        val finalParams = params ?: defaultParams

        val latLngAltList = points.map { LatLngAlt(it.latitude, it.longitude, it.elevation) }

        // An altitude of exactly 0.0 counts as missing, so a route with every elevation at 0.0
        // gets a greyed, unclickable chart button.
        val hasAltitude = latLngAltList.any { it.altitude != 0.0 }

        return ManageableHeightProfile(context!!).also {
            val profile = it.heightProfile

            profile.setChartData(ArrayList(latLngAltList))

            (coreInflater.toolbarView as ViewGroup).addView(it)

            it.setPadding(requireActivity().dip(8), 0, requireActivity().dip(8), requireActivity().dip(8))
            it.layoutParams = finalParams

            it.fullScreenEmitter = (
                tripViewModel.fullScreenRelay.observable
                    .map { fullScreenState ->
                        fullScreenState.isOpen()
                    }
            )

            it.stateChangeListener = { oldState ->
                menu?.open(false)
            }
            it.elevation = 14f


            val button = createSubActionButton(R.drawable.ic_menu_chart, hasAltitude)
            button.setOnClickListener { _ ->
                currentOpenView = it
                it.internalOpen()
                menu?.close(true)
            }


            menuItemList.add(button)
            button.isClickable = hasAltitude
        }

    }

    /**
     * Applies the non-full-screen bottom padding (anchor fraction of the view height), so the
     * fragment's view must already exist, then adds 8 dp top and 18 dp right padding.
     */
    override fun setDefaultMapPaddings(mapView: ControlledMapView) {
        super.setDefaultMapPaddings(mapView)
        setMapPaddings(false)
        mapView.mapPaddingTop = requireActivity().dip(8)
        mapView.mapPaddingRight = requireActivity().dip(18)
    }

    /**
     * Runs only once; later calls return at once, so buttons added to menuItemList afterwards
     * never appear. The menu is attached to trip_menu_button, whose icon turns half a rotation on
     * open and close, over 500 ms when animated and instantly otherwise.
     */
    protected fun createMenu(menuList: List<SubActionButton>) {
        if (menu != null) return

        val builder = FloatingActionMenu.Builder(activity!!)

        menuList.forEach { button ->
            builder.addSubActionView(button)
        }

        builder.setRadius(requireActivity().dip(menuRadius))

        menu = builder.attachTo(view!!.findViewById<ImageButton>(R.id.trip_menu_button))
            .setStateChangeListener(object : FloatingActionMenu.MenuStateChangeListener {

                override fun onMenuOpened(floatingMenu: FloatingActionMenu, animated: Boolean) {
                    view!!.findViewById<ImageButton>(R.id.trip_menu_button).halfRotateAnimation(
                        true,
                        if (animated) 500L else 0L
                    )
                }

                override fun onMenuClosed(floatingMenu: FloatingActionMenu, animated: Boolean) {
                    view!!.findViewById<ImageButton>(R.id.trip_menu_button).halfRotateAnimation(
                        false,
                        if (animated) 500L else 0L
                    )
                }
            })
            .build()
    }

    /**
     * Builds a 50 dp square button. An inactive button gets a translucent white tint (alpha 120)
     * and is made unclickable.
     */
    private fun createSubActionButton(
        @DrawableRes resId: Int,
        active: Boolean = true,
        inactiveColor: Int = Color.argb(120, 255, 255, 255)
    ): SubActionButton {
        val builder = SubActionButton.Builder(activity!!)
        val itemIcon = ImageView(context)
        val layoutParams = FrameLayout.LayoutParams(
            requireActivity().dip(50),
            requireActivity().dip(50)
        )

        if (!active) {
            itemIcon.setColorFilter(inactiveColor)
        }
        itemIcon.setImageResource(resId)

        val button = builder
            .setContentView(itemIcon)
            .setLayoutParams(layoutParams)
            .build()
        button.isClickable = active

        return button

    }

    /**
     * Both full-screen subscriptions share one stream that drops repeated states and delivers on
     * the main thread. Errors in either are rethrown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val tripFullScreenEmitter = tripViewModel.fullScreenRelay.observable
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())

        tripFullScreenEmitter
            .subscribeBy(
                onError = {
                    throw it
                },
                onNext = { fullScreenState ->
                    setFullScreen(fullScreenState.isOpen())

                    fullScreenButton?.setOnClickListener {
                        // The listener captures this emission's state, so it is set again on each
                        // emission to flip the latest value.
                        tripViewModel.fullScreenRelay.pushToRelay(fullScreenState.reverse())
                    }

                    setMapPaddings(fullScreenState.isOpen())
                }
            ).also {
                compositeDisposable.add(it)
            }

        tripFullScreenEmitter
            .subscribeBy(
                onError = {
                    throw it
                },
                onNext = { fullScreenState ->
                    menu?.apply {
                        // The menu opens only for OPEN_NORMAL while it is closed; every other case
                        // closes it, including an OPEN_NORMAL emission that arrives while the menu
                        // is already open.
                        if (fullScreenState == FullScreenState.OPEN_NORMAL && !isOpen) {
                            open(true)
                        } else {
                            close(true)
                        }
                    }
                }
            ).also {
                compositeDisposable.add(it)
            }

        // Only ScreenModel.Success acts; it calls onTripLoaded and then loads items connected to
        // the trip's id.
        tripViewModel.itemEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it) {
                    is ScreenModel.Success -> {
                        onTripLoaded(it.data)
                        loadConnectedItems(it.data.id)
                    }
                    else -> Unit
                }
            }.also {
                compositeDisposable.add(it)
            }


        navigationButton?.setOnClickListener {
            navigationDialog.show(childFragmentManager, "TAG")
        }

        // Forwards each navigation type chosen in the dialog to onNavigationTypeChanged on the
        // main thread; errors are only printed.
        navigationDialogViewModel.navigationRelay.observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                },
                onNext = {
                    onNavigationTypeChanged(it)
                }
            )
    }

    open fun onNavigationTypeChanged(navigationType: NavigationType) {

    }

    /**
     * Full screen removes the bottom padding; otherwise the padding is tripPanelAnchorPoint × view
     * height, e.g. 0.3 × 1200 px gives 360 px. The camera then re-animates to lastCameraUpdate so
     * the framing respects the new padding.
     */
    private fun setMapPaddings(isFullScreen: Boolean, animateCamera: Boolean = true) {
        if (isFullScreen) {
            mapView.apply {
                mapPaddingBottom = 0
                if (animateCamera)
                    runOnMap {
                        it.animateCamera(lastCameraUpdate)
                    }
            }
        } else {
            val offset = tripPanelAnchorPoint * view!!.height
            mapView.apply {
                mapPaddingBottom = offset.toInt()
                if (animateCamera)
                    runOnMap {
                        it.animateCamera(lastCameraUpdate)
                    }
            }
        }
    }

    /**
     * Starts the query and then subscribes to sqlListEmitter, adding one more subscription for
     * each successful trip emission. A loaded empty list skips showMarkers and calls
     * onMarkersLoaded directly, so that hook runs once for every loaded list.
     */
    private fun loadConnectedItems(tripId: Int) {
        val connectedItemsSql = ConnectedItem.PlacesOnTrip().getSqlBuilder(tripId)
        itemViewModel.loadItems(connectedItemsSql)

        itemViewModel.sqlListEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it) {
                    is ListScreenModel.Loaded<P> -> {
                        onObjectsLoad(it.data, connectedItemsSql)

                        if (it.data.isNotEmpty()) {
                            showMarkers(it.data)
                        } else {
                            onMarkersLoaded()
                        }
                    }
                    else -> Unit
                }
            }.also { compositeDisposable.add(it) }
    }

    /**
     * The default passes straight through to onMapContentReady; an override that skips super
     * leaves onMapContentReady uncalled.
     */
    open fun onMarkersLoaded() {
        onMapContentReady()
    }

    /**
     * Each call adds a subscription that zooms to items pushed on itemToZoomEmitter. The icon
     * style is built through the configureIconStyle hook. Marker taps first publish the item to
     * tripViewModel and then call onMarkerClick. The cluster-click listener always returns true.
     * Clusters start at 2 items.
     */
    private fun showMarkers(treespotList: List<P>) {
        tripViewModel.itemToZoomEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                zoomToItem(it)
            }.also {
                compositeDisposable.add(it)
            }


        val iconGenerator = TreespotIconGenerator<P>(context!!)
        val iconStyleBuilder = IconStyle.Builder(context!!)
        iconGenerator.setIconStyle(configureIconStyle(iconStyleBuilder).build())

        // drop markers of a previously shown item set before new items are set
        poiCreator?.let {
            it.clusterManager?.mRenderer?.clear()
        }

        if (poiCreator == null)
            poiCreator = PoiCreator(
                mapView = mapView,
                context = context!!,
                infoWindowAdapter = infoWindowAdapter,
                minClusterSize = 2,
                onClusterItemClickListener = {
                    tripViewModel.publishClickedMarkerItem(it)
                    onMarkerClick(it)
                },
                onInfoWindowClickListener = { item, marker ->
                    onInfoWindowClick(marker, item)
                },
                onClusterClickListener = { true },
                iconGenerator = iconGenerator
            )

        poiCreator?.items = treespotList

        onMarkersLoaded()
    }

    /**
     * Hook for subclasses to adjust the marker icon style; the default returns the builder
     * unchanged.
     */
    open fun configureIconStyle(builder: IconStyle.Builder): IconStyle.Builder {
        return builder
    }

    /**
     * Does nothing when the drawable id for the target state is 0, or before the view exists.
     */
    internal fun setFullScreen(isFullScreen: Boolean) {
        if (isFullScreen && partialScreenDrawableId != 0) fullScreenButton?.setImageResource(
            partialScreenDrawableId
        )
        else if (!isFullScreen && fullScreenDrawableId != 0) fullScreenButton?.setImageResource(
            fullScreenDrawableId
        )
    }

    /**
     * Items without a position are ignored.
     */
    private fun zoomToItem(item: P) {
        item.position?.also {
            zoomToPosition(it)
        }
    }

    /**
     * Animates to the item with a 40° tilt at itemZoom.
     */
    private fun zoomToPosition(position: LatLng) {
        mapView.runOnMap {
            it.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .tilt(40f)
                        .target(position)
                        .zoom(itemZoom)
                        .build()
                )
            )
        }
    }

    /**
     * Closes the open panel and returns true to consume the back press; returns false when no
     * panel is open, leaving the press unhandled.
     */
    override fun onBackPressed(): Boolean {
        return if (currentOpenView != null && currentOpenView?.isOpen() == true) {
            currentOpenView?.publicClose()
            true
        } else {
            false
        }
    }
}
