/*
 * Abstract map fragment that nests a subclass layout inside a base map layout, connects a Play
 * services location client and wires a layer-picker button and a locate-me button. onCreate builds
 * and connects the GoogleApiClient; onConnected caches the last location and, when fine-location
 * permission is held, starts high-accuracy updates through a WeakLocationListener. onCreateView
 * inflates both layouts, finds the ControlledMapView, attaches the button handlers and creates the
 * LayerPicker, so mapView and layerPicker exist only from then on. Camera moves go through
 * mapView.runOnMap, and a permission grant arriving with REQUEST_CODE_PERMISSIONS animates to the
 * last location at zoom 10.
 */
package library.admistad.pl.map_library

import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Dialog.DialogProvider
import library.admistad.pl.map_library.LayerPicker.LayerPicker
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.Util.WeakLocationListener

abstract class BaseMapFragment : Fragment(), GoogleApiClient.ConnectionCallbacks, com.google.android.gms.location.LocationListener, GoogleApiClient.OnConnectionFailedListener, DialogProvider, OnMapReadyCallback {


    /**
     * Assigned in onCreateView; getDialog and the layer button's click handler read it, so both
     * rely on onCreateView having run.
     */
    lateinit var layerPicker: LayerPicker
    lateinit var mapView: ControlledMapView

    protected abstract val layoutId: Int
    abstract val baseMapLayoutId: Int
    abstract val defaultCameraUpdate: CameraUpdate

    private var baseView: ViewGroup? = null
    private var googleApiClient: GoogleApiClient? = null

    private var layerDialog: MaterialDialog? = null
    private var locationListener: WeakLocationListener? = null

    protected var UPDATE_INTERVAL_IN_MILLISECONDS: Long = 2500
    /**
     * Computed once when the instance is built: 2500 / 5 = 500 ms. Reassigning
     * UPDATE_INTERVAL_IN_MILLISECONDS afterwards does not change it.
     */
    protected var FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 5


    /**
     * Filled in onConnected only while still null, and replaced in enableMyLocation whenever
     * permission is held.
     */
    protected var userLastLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The client is built once per instance and reused if onCreate runs again.
        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(context!!)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build()
        }

        googleApiClient!!.connect()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.moveCamera(this.defaultCameraUpdate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to container, which only supplies layout params; the returned baseView is
        // what the fragment shows.
        baseView = inflater.inflate(baseMapLayoutId, container, false) as ViewGroup
        // The subclass layout is attached inside baseView, so button ids from either layout are
        // found through baseView.
        inflater.inflate(layoutId, baseView, true)
        mapView = baseView!!.findViewById(R.id.map_view)
        // Runs before layerPicker is assigned; this works because the handlers read layerPicker
        // only when clicked.
        prepareMapButtons()
        // onCreate must reach the map view before getMapAsync; onMapReady then applies
        // defaultCameraUpdate.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)
        layerPicker = LayerPicker(context!!, mapView, childFragmentManager, tileFactory, savePickedLayer)
        return baseView

    }

    override fun getDialog(): MaterialDialog {
        // Built once from the picker's builder after customizeDialog adjusts it, then the same
        // dialog is returned on every call.
        if (layerDialog == null) {
            layerDialog = customizeDialog(layerPicker.dialogBuilder).build()
        }
        return layerDialog!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // The updates and the connection made in onCreate end with the fragment.
        locationListener?.let { if (googleApiClient?.isConnected == true) LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient!!, it) }
        googleApiClient?.disconnect()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }


    override fun onConnected(connectionHint: Bundle?) {
        // Keeps a location cached earlier instead of overwriting it with the client's value.
        if (userLastLocation == null) {
            userLastLocation = lastLocation
        }
        enableMyLocation()
    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    /**
     * Without fine-location permission nothing happens here: no request is made and no updates
     * start.
     */
    private fun enableMyLocation() {
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context!!, android.Manifest.permission.ACCESS_FINE_LOCATION)) {

            val locationRequest = LocationRequest()
            locationRequest.interval = UPDATE_INTERVAL_IN_MILLISECONDS
            locationRequest.fastestInterval = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

            userLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
            locationListener = WeakLocationListener(this)
            // Updates are requested only on a connected client; otherwise the listener is created
            // but never registered.
            if (googleApiClient!!.isConnected) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        googleApiClient!!, locationRequest, locationListener!!)
            }

        }
    }

    open fun onLocationDisabled() {
        Toast.makeText(context, R.string.location_disabled, Toast.LENGTH_SHORT).show()
    }

    private fun prepareMapButtons() {

        // Either button may be absent from the layouts; findViewById then returns null and no
        // handler is attached.
        val mapButton = baseView!!.findViewById<View>(mapButtonId)
        if (mapButton != null) {
            mapButton.setOnClickListener { layerPicker.invoke() }
        }

        val locationButton = baseView!!.findViewById<View>(locationButtonId)
        if (locationButton != null) {
            locationButton.setOnClickListener {

                // The permission dialog is asynchronous, so the check below sees the state at
                // click time. On a first click without permission, lastLocation is null,
                // onLocationDisabled shows its toast, and the camera move comes later through
                // onPermissionResult.
                requestLocationPermission()
                if (lastLocation != null) {
                    mapView.runOnMap { map ->
                        map.isMyLocationEnabled = true
                        // Only the blue location dot is turned on; the map's own locate button
                        // stays hidden because this layout provides one.
                        map.uiSettings.isMyLocationButtonEnabled = false
                    }
                    enableMyLocation()
                    // fast = false, so the camera animates, to zoom 10.
                    moveCameraToLocation(lastLocation, false, 10)
                } else {
                    onLocationDisabled()
                }
            }
        }
    }

    /**
     * Null when the fragment is detached, the client is not connected or fine-location permission
     * is missing.
     */
    protected val lastLocation: Location?
        get() {
            // context is tested first, so the context!! after it cannot throw.
            if (context != null && googleApiClient?.isConnected == true && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context!!, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                return LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
            }
            return null
        }

    fun requestLocationPermission() {
        // Runtime permissions start at API 23; on older versions permissions are granted at
        // install and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionsToCheck = ArrayList<String>()
            if (context != null && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context!!, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionsToCheck.add(android.Manifest.permission.ACCESS_FINE_LOCATION)
            }

            if (!permissionsToCheck.isEmpty()) {
                requestPermissions(permissionsToCheck.toTypedArray(), REQUEST_CODE_PERMISSIONS)
            }
        }
    }

    protected fun onPermissionResult(result: Boolean) {

        // lastLocation can still be null if the client is not yet connected, in which case
        // moveCameraToLocation does nothing.
        if (result) {
            moveCameraToLocation(lastLocation, false, 10)
        }


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // An interrupted permission request delivers empty results
            onPermissionResult(grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED == grantResults[0])
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * A null location is ignored. fast = true jumps the camera at once; false animates it to the
     * new target and zoom.
     */
    protected fun moveCameraToLocation(location: Location?, fast: Boolean, zoomLevel: Int) {
        if (location != null) {
            mapView.runOnMap { map ->
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), zoomLevel.toFloat())
                if (fast) {
                    map.moveCamera(cameraUpdate)
                } else {
                    map.animateCamera(cameraUpdate)
                }
            }
        }
    }

    open val mapButtonId: Int
        get() = R.id.map_layer_button

    open val locationButtonId: Int
        get() = R.id.location_button

    open val mapId: Int
        get() = R.id.map_view

    /**
     * Each read builds a new factory; onCreateView reads it once, when it creates the LayerPicker.
     */
    open val tileFactory: DefaultTileFactory
        get() = DefaultTileFactory(context!!)

    open val savePickedLayer: Boolean
        get() = true

    /**
     * Hook for subclasses to adjust the layer dialog before getDialog builds it; the default
     * returns the builder unchanged.
     */
    open fun customizeDialog(dialogBuilder: MaterialDialog.Builder): MaterialDialog.Builder {
        return dialogBuilder
    }

    companion object {

        /**
         * Sent with requestPermissions and matched in onRequestPermissionsResult to pass the
         * outcome to onPermissionResult.
         */
        val REQUEST_CODE_PERMISSIONS = 65500
    }

}
