/*
 * Base map screen that loads a trip's route segments, fits the camera to them and draws them as a
 * styled tile overlay. hasItemId requests segments for TRIP items on a fresh start, and
 * onViewCreated subscribes to the view model's segmentEmitter. Each Loaded list first moves the
 * camera on the main thread. A RouterTileProvider is then built on a computation thread, and the
 * overlay is added back on the main thread. The subscription is kept in compositeDisposable.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.map

import amistad.framework.pl.core.base.OnBackPressedListener
import amistad.framework.pl.treespotframework.baseFragment.AbstractMapFragment
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.extensions.categoryType
import amistad.framework.pl.treespotframework.extensions.getCameraUpdateFromSegments
import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.router.style.RouterStylist
import amistad.framework.pl.treespotframework.router.tile.RouterTileProvider
import amistad.framework.pl.treespotframework.state.ListScreenModel
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.TileOverlayOptions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import org.jetbrains.anko.dip
import pl.norririo.framework.database.types.CategoryType

abstract class AbstractRouterMapFragment<T : AbstractSimpleItem>() : AbstractMapFragment(), OnBackPressedListener {

    open val selectedRouteColor = Color.rgb(255, 165, 0)

    open val defaultRouterStylist = RouterStylist.SelectedStyling(selectedRouteColor, 1.5f)

    protected open val cameraAnimationSpeed: Int = 700

    /**
     * Holds the application default until segments arrive, then the last camera update built in
     * onSegmentsLoaded.
     */
    protected var lastCameraUpdate: CameraUpdate = TreespotApplication.defaultCameraUpdate

    abstract val viewModel: AbstractMapViewModel<T>

    /**
     * Lazy, so context is read on first use; context!! throws if the fragment is not attached by
     * then.
     */
    override val tileFactory: DefaultTileFactory by lazy { DefaultTreespotTileFactory(context!!) }

    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        super.hasItemId(itemId, savedInstanceState)
        // Skipped when restoring from saved state, so loading is requested only on fresh creation;
        // any category but TRIP loads nothing.
        if (savedInstanceState == null) {
            when (arguments?.categoryType) {
                CategoryType.TRIP -> viewModel.loadSegmentsByTripId(itemId)
                else -> Unit
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeAndDrawSegments(defaultRouterStylist)
    }

    open fun onSegmentsLoaded(segments: List<RouteSegment>) {
        mapView.runOnMap {
            // Fits the camera to the segments' bounds with 60dp of padding, converted to pixels
            // for the current display.
            val cameraUpdate = TreespotApplication.cameraUpdateCreator.getCameraUpdateFromSegments(requireActivity().dip(60f), segments)
            it.moveCamera(cameraUpdate)
            lastCameraUpdate = cameraUpdate
        }
    }

    protected fun observeAndDrawSegments(routerStylist: RouterStylist) {
        val disposable = viewModel.segmentEmitter
                .subscribeOn(Schedulers.computation())
                .flatMap {
                    // Loading or error states emit nothing, so only Loaded data reaches the camera
                    // and the overlay.
                    if (it is ListScreenModel.Loaded) Observable.just(it.data)
                    else Observable.empty<List<RouteSegment>>()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { onSegmentsLoaded(it) }
                .observeOn(Schedulers.computation())
                .map { segments -> RouterTileProvider(segments, routerStylist) }
                .map { tileProvider -> TileOverlayOptions().tileProvider(tileProvider) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { throw(it) },
                        onNext = { drawSegments(it) })
        // Registered so the subscription is disposed together with the fragment's other
        // subscriptions.
        compositeDisposable.add(disposable)

    }

    open fun drawSegments(tileOverlayOptions: TileOverlayOptions) {
        // Each emission adds another overlay; overlays added earlier are not removed here.
        mapView.runOnMap { it.addTileOverlay(tileOverlayOptions) }
    }
}
