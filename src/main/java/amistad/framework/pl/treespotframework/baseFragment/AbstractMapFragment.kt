/*
 * A base map fragment that builds its view through a CoreInflater, finds the map view inside it
 * and wires up the layer picker, the location button and compass tracking. onCreateView inflates
 * the layout, and onViewCreated then looks up the buttons and the map, creates the LayerPicker and
 * attaches the listeners. The map starts half-faded until onMapContentReady runs. getDialog
 * depends on layerPicker, which exists only once onViewCreated has run. Subclasses adjust
 * behaviour through the open ids, the hooks and the padding method.
 */
package amistad.framework.pl.treespotframework.baseFragment

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.extensions.isFake

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.LatLng

import io.reactivex.android.schedulers.AndroidSchedulers

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Dialog.DialogProvider
import library.admistad.pl.map_library.LayerPicker.LayerPicker
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.R

import org.jetbrains.anko.dip

/**
 * There is most hardcoded values...
 */
abstract class AbstractMapFragment : ArgumentProcessorFragment(), DialogProvider {

    /**
     * Lazy, so context!! is first read in onCreateView, when the fragment is attached.
     */
    open val coreInflater by lazy {
        CoreInflater(context!!)
                .withBaseLayout(baseMapLayoutId)
    }

    open val tileFactory by lazy {
        DefaultTileFactory(context!!)
    }
    open val savePickedLayer = true
    abstract val baseMapLayoutId: Int

    /**
     * Undoes the 0.4 alpha set in onViewCreated by animating the map to full opacity.
     */
    open fun onMapContentReady() {
        mapView.animate().alpha(1f)
    }

    var locationButton: View? = null

    open fun getLocationButtonId() = R.id.location_button
    open fun getMapButtonId() = R.id.map_layer_button

    open fun onMapOrientationChange(bearing: Float, tilt: Float) {
        //do nothing
    }

    open val defaultZoom = 17f

    /**
     * Each click subscribes anew to the last user location and ignores fake fixes. It then moves
     * the camera to that point at defaultZoom, turning on the my-location layer but hiding its
     * built-in button. If no location button was found, no listener is set.
     */
    private fun setLocationClickListener() {
        locationButton?.setOnClickListener {
            // Locations from the fake provider are dropped.
            val disposable = getLastUserLocation().observeOn(AndroidSchedulers.mainThread())
                    .filter { !it.isFake() }
                    .subscribe { location ->
                        mapView.runOnMap { map ->
                            map.animateCamera(TreespotApplication.cameraUpdateCreator.getCameraUpdate(defaultZoom, LatLng(location.latitude, location.longitude)))
                            map.isMyLocationEnabled = true
                            map.uiSettings.isMyLocationButtonEnabled = false
                        }
                    }
            // Kept in compositeDisposable so pending location requests can be disposed together
            // with the fragment's other subscriptions.
            compositeDisposable.add(disposable)
        }
    }

    open fun onCompassVisiblityChanged(compassVisible: Boolean) {
    }

    /**
     * Lets onCompassVisiblityChanged fire only on transitions, not on every orientation event.
     */
    private var compassVisible = false

    lateinit var layerPicker: LayerPicker

    /**
     * Both buttons are optional: a missing map button gets no listener, and a missing location
     * button leaves locationButton null.
     */
    private fun prepareMapButtons(baseView: ViewGroup) {
        baseView.findViewById<View>(getMapButtonId())?.setOnClickListener {
            layerPicker()
        }
        locationButton = baseView.findViewById(getLocationButtonId())
    }

    private var layerDialog: MaterialDialog? = null
    /**
     * Built once from layerPicker's builder after customizeDialog, then reused; calling this
     * before onViewCreated fails because layerPicker is still uninitialized.
     */
    override fun getDialog(): MaterialDialog {
        if (layerDialog == null) layerDialog = customizeDialog(layerPicker.dialogBuilder).build()
        return layerDialog!!
    }

    open fun customizeDialog(dialogBuilder: MaterialDialog.Builder): MaterialDialog.Builder {
        return dialogBuilder
    }

    lateinit var mapView: ControlledMapView
    open fun getMapId() = R.id.map_view

    /**
     * Order matters: the buttons are found before setLocationClickListener uses locationButton,
     * and mapView is assigned and created before LayerPicker receives it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        prepareMapButtons(view as ViewGroup)
        mapView = view.findViewById(getMapId())

        mapView.alpha = 0.4f

        mapView.onCreate(savedInstanceState)
        layerPicker = LayerPicker(context!!, mapView, childFragmentManager, tileFactory, savePickedLayer)

        mapView.getMapAsync {
            it.moveCamera(TreespotApplication.defaultCameraUpdate)
        }

        setDefaultMapPaddings(mapView)
        // With compassVisible false, an event with bearing 30 and tilt 0 sets it true and reports
        // true. A later event with bearing 0 and tilt 0 sets it false and reports false. Repeated
        // events in the same state report nothing.
        mapView.addOnMapOrientationChangeAction { _, bearing, tilt ->
            if (compassVisible && bearing == 0f && tilt == 0f) {
                compassVisible = false
                onCompassVisiblityChanged(compassVisible)
            } else if (!compassVisible && (bearing != 0f || tilt != 0f)) {
                compassVisible = true
                onCompassVisiblityChanged(compassVisible)
            }
            onMapOrientationChange(bearing, tilt)
            false
        }

        setLocationClickListener()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onLowMemory() {
        mapView.onLowMemory()
        super.onLowMemory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return coreInflater.inflate(layoutId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * 12 dp is converted to pixels using the activity's display density.
     */
    open fun setDefaultMapPaddings(mapView: ControlledMapView) {
        mapView.mapPaddingLeft = requireActivity().dip(12)
    }
}
