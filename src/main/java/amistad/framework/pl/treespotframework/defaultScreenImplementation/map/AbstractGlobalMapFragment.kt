/*
 * Draws every route segment as one tile overlay once the router reports it is created, and turns
 * map taps into segment lookups whose items appear in a cloud at the clicked point. Choosing an
 * item in the cloud clears the previous selection overlay, asks the view model for that item's
 * segments, and shows the item in a preview pager built by createPoiPreview. When those segments
 * arrive, the camera animates to frame them and, in portrait, the pager opens. drawSegments stores
 * the resulting overlay as the selected tile, which onBackPressed clears. All subscriptions go
 * into compositeDisposable.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.map

import amistad.framework.pl.core.base.OnBackPressedListener
import amistad.framework.pl.core.extensions.isPortrait
import amistad.framework.pl.core.extensions.zoom
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.extensions.getCameraUpdateFromSegments
import amistad.framework.pl.treespotframework.extensions.navigationPoints
import amistad.framework.pl.treespotframework.extensions.putListOrientation
import amistad.framework.pl.treespotframework.extensions.putListSnap
import amistad.framework.pl.treespotframework.extensions.putSimpleItems
import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.router.RouterState
import amistad.framework.pl.treespotframework.router.RouterStateGateway
import amistad.framework.pl.treespotframework.router.cloud.SimpleItemCloudView
import amistad.framework.pl.treespotframework.router.style.RouterStylist
import amistad.framework.pl.treespotframework.router.tile.RouterTileProvider
import amistad.framework.pl.treespotframework.state.ListScreenModel
import amistad.framework.pl.treespotframework.view.closable.ManageableListPager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import library.admistad.pl.map_library.Cloud.AbsCloudView
import org.jetbrains.anko.dip
import pl.norririo.framework.database.types.CategoryType

abstract class AbstractGlobalMapFragment<T : AbstractSimpleItem> : AbstractRouterMapFragment<T>(), OnBackPressedListener {
    /**
     * Overlay for the selected item's segments; null means nothing is selected, and that decides
     * whether a back press is consumed.
     */
    private var selectedTile: TileOverlay? = null
    /**
     * Duration in milliseconds handed to animateCamera in onSegmentsLoaded.
     */
    override val cameraAnimationSpeed: Int = 700
    /**
     * Height in dp, converted with dip() both for the pager height and for the map's bottom
     * padding when the pager expands, so the two match.
     */
    open val previewProfileHeight: Int = 280
    open val defaultOneItemZoom: Float = 12f

    /**
     * Assigned in onViewCreated; Loaded item lists from the view model are shown through it.
     */
    protected lateinit var cloudView: SimpleItemCloudView<T>
    /**
     * Holds the pager made in onViewCreated; null before that, which is why onSegmentsLoaded and
     * onBackPressed call it with ?.
     */
    protected var manageableView: ManageableListPager? = null

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        super.hasCategoryType(type, savedInstanceState)
        // Every CREATED emission, delivered on the main thread, draws all segments and adds
        // another map-click action.
        val disposable = RouterStateGateway.routerState.observeOn(AndroidSchedulers.mainThread()).subscribeBy(onError = {
            it.printStackTrace()
        }, onNext = {
            if (it == RouterState.CREATED) {
                // The camera is fitted to all segments only when the arguments carry no navigation
                // points.
                drawAllSegments(arguments?.navigationPoints == null)
                prepareRouterClick()
            }
        })
        compositeDisposable.add(disposable)

        observeClickedItems()
    }

    private fun prepareRouterClick() {
        TreespotApplication.controlledRouter.postOnRouter { router ->
            mapView.addOnMapClickAction { map, latLng ->
                mapView.removeLastCloud()
                // The list goes to InProgress before the clicked segment is resolved, so the cloud
                // observer shows nothing until a new Loaded state arrives.
                viewModel.putItems(ListScreenModel.InProgress())
                // The tap tolerance depends on the current zoom, so it is recalculated before
                // findClickedSegment uses it.
                router.positionFinder.recalculateClickedMargin(map.zoom)
                "Zoom ${map.zoom} margin ${router.positionFinder.calculateMinDistance.invoke(map.zoom)}".also {
                    println(it)
                }
                // Null when no segment matches the tap; it is passed on unchanged.
                val infoOrNull = router.findClickedSegment(latLng)
                viewModel.loadItemsByClickedSegment(infoOrNull)
                false
            }
        }
    }

    private fun drawAllSegments(animateCamera: Boolean) {
        TreespotApplication.controlledRouter.postOnRouter { router ->
            val segments = router.segments
            val provider = RouterTileProvider(
                segments,
                RouterStylist.ParamStyling(router.colorFromParamMap)
            )
            // The provider renders all segments into tiles, coloured through the router's
            // parameter colour map.
            val tileOverlayOptions = TileOverlayOptions().tileProvider(provider)

            mapView.runOnMap { map ->
                map.addTileOverlay(tileOverlayOptions)

                if (animateCamera) {
                    val cameraUpdate =
                        TreespotApplication.cameraUpdateCreator.getCameraUpdateFromSegments(
                            requireActivity().dip(60f),
                            segments
                        )
                    // moveCamera jumps at once, unlike the animated framing in onSegmentsLoaded.
                    map.moveCamera(cameraUpdate)
                }
            }
        }
    }

    private fun observeClickedItems() {
        val disposable = viewModel.listEmitter.observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onError = { throw it },
            onNext = {
                val lastLatLng = viewModel.lastClickedInfo
                if (it is ListScreenModel.Loaded && lastLatLng != null) {
                    cloudView.setItems(it.data)
                    // The cloud is anchored to the closest point of the last clicked info rather
                    // than to the raw tap position.
                    mapView.showCloud(lastLatLng.closestPoint, cloudView)
                }
            })
        compositeDisposable.add(disposable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onMapContentReady()

        val poiPreview = createPoiPreview()
        // When the pager expands, the map gets bottom padding equal to the pager height;
        // re-animating to lastCameraUpdate then frames the segments in the area left visible.
        poiPreview.stateChangeListener = { rectExpanded ->
            if (rectExpanded) {
                mapView.mapPaddingBottom = requireActivity().dip(previewProfileHeight)
                mapView.runOnMap {
                    it.animateCamera(lastCameraUpdate)
                }
            } else {
                mapView.mapPaddingBottom = 0
                mapView.runOnMap {
                    it.animateCamera(lastCameraUpdate)
                }
            }

        }
        manageableView = poiPreview
        poiPreview.fullScreenEmitter = (Observable.just(true))
        // Clouds are drawn inside the map view's cloud container.
        cloudView = SimpleItemCloudView(mapView.cloudContainer)
        cloudView.setOnItemSelectedListener(object : AbsCloudView.OnItemSelectedListener<T> {
            override fun onItemSelected(cloud: AbsCloudView.Cloud<T>, item: T) {
                onCloudItemSelected(item, poiPreview)
            }
        })
    }

    @Suppress("MagicNumber")
    override fun onSegmentsLoaded(segments: List<RouteSegment>) {
        mapView.runOnMap {
            // The pager opens automatically only in portrait; a null context counts as not
            // portrait.
            if (context?.isPortrait() == true) {
                manageableView?.publicOpen()
            }
            val cameraUpdate = TreespotApplication.cameraUpdateCreator.getCameraUpdateFromSegments(
                requireActivity().dip(60f),
                segments
            )
            // Kept so the pager listener can re-apply the same framing after the padding changes.
            lastCameraUpdate = cameraUpdate
            it.animateCamera(cameraUpdate, cameraAnimationSpeed, null)
        }
    }

    override fun drawSegments(tileOverlayOptions: TileOverlayOptions) {
        mapView.runOnMap {
            // Keeping the reference is what lets isTileSelected and removeSelectedTile see and
            // remove this overlay.
            selectedTile = it.addTileOverlay(tileOverlayOptions)
        }
    }

    fun onCloudItemSelected(item: T, poiPreview: ManageableListPager) {
        // The old overlay and cloud are cleared before new segments load, so only one selection
        // overlay is on the map.
        removeSelectedTile()
        mapView.removeLastCloud()
        viewModel.loadSegmentsByTripId(item.id)
        viewModel.putItems(ListScreenModel.InProgress())
        // The preview lists just this one item, with snapping turned on.
        val args = Bundle().apply {
            putSimpleItems(listOf(item))
            putListSnap(true)
            // 0 = horizontal orientation
            putListOrientation(0)
        }
        // A fresh fragment is created on every selection and replaces the pager's content.
        val fragment = poiFragmentCreator()
        fragment.arguments = args
        poiPreview.setFragment(fragment, childFragmentManager)
        poiPreview.publicOpen()
    }

    abstract val poiFragmentCreator: () -> AbstractItemListFragment<T>


    fun isTileSelected(): Boolean {
        return selectedTile != null
    }

    fun removeSelectedTile() {
        selectedTile?.remove()
        selectedTile = null
        // Resets the segment stream to InProgress along with removing the overlay.
        viewModel.segmentSubject.onNext(ListScreenModel.InProgress())
    }

    fun createPoiPreview(params: ViewGroup.LayoutParams? = null): ManageableListPager {
        // For example, with previewProfileHeight 280, the pager is 280 dp tall in pixels.
        val height = requireActivity().dip(previewProfileHeight)
        val preferredLayoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        ).apply {
            bottomToTop = ConstraintSet.PARENT_ID
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
        }
        // Params from the caller replace the default constraint params.
        val newLayoutParams = params ?: preferredLayoutParams

        val view = ManageableListPager(context!!)
        // 8 dp padding at start, end and bottom, none at top.
        view.setPadding(requireActivity().dip(8), 0, requireActivity().dip(8), requireActivity().dip(8))

        (coreInflater.mainView as ViewGroup).apply {
            addView(view)
            view.layoutParams = newLayoutParams
        }

        return view
    }

    override fun onBackPressed(): Boolean {
        // The back press is consumed only while a tile is selected; it clears the tile and closes
        // the pager, otherwise false lets the default handling run.
        return if (isTileSelected()) {
            removeSelectedTile()
            manageableView?.publicClose()
            true
        } else false
    }
}
