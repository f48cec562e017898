/*
 * Stand-in for Play services' GoogleMap (no Play services here): keeps the camera, markers and
 * tile overlays it is given, answers with them, and fires its click, camera and info-window
 * listeners. It draws nothing.
 */
package com.google.android.gms.maps

import android.graphics.Point
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.pow

class GoogleMap internal constructor(private val view: View) {
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM)
        private set
    var mapType = MAP_TYPE_NORMAL
    /**
     * Setting this true needs no location permission here; the real map throws SecurityException
     * without one.
     */
    var isMyLocationEnabled = false
    val uiSettings = UiSettings()
    var padding = IntArray(4)
        private set
    val markers = mutableListOf<Marker>()
    val tileOverlays = mutableListOf<TileOverlay>()

    internal val width get() = view.width - padding[0] - padding[2]
    internal val height get() = view.height - padding[1] - padding[3]

    private var onCameraMoveListener: OnCameraMoveListener? = null
    private var onCameraIdleListener: OnCameraIdleListener? = null
    private var onMapClickListener: OnMapClickListener? = null
    private var onMapLongClickListener: OnMapLongClickListener? = null
    private var onMarkerClickListener: OnMarkerClickListener? = null
    private var onInfoWindowClickListener: OnInfoWindowClickListener? = null
    private var onPolylineClickListener: OnPolylineClickListener? = null
    private var onPolygonClickListener: OnPolygonClickListener? = null
    private var infoWindowAdapter: InfoWindowAdapter? = null

    /** The screen projection of the current camera. */
    val projection: Projection
        get() = Projection(cameraPosition, view.width, view.height, padding)

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.apply(this).let { it.copy(zoom = it.zoom.coerceIn(MIN_ZOOM, MAX_ZOOM)) }
        onCameraMoveListener?.onCameraMove()
        onCameraIdleListener?.onCameraIdle()
    }

    /** Moves at once: there is no animation. */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        // The duration is ignored, onFinish runs before this returns and onCancel is never called;
        // the real map calls onFinish once its animation ends.
        moveCamera(update)
        callback?.onFinish()
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = intArrayOf(left, top, right, bottom)
    }

    fun addMarker(options: MarkerOptions) = Marker(this, options).also { markers.add(it) }

    fun addTileOverlay(options: TileOverlayOptions) = TileOverlay(this, options).also { tileOverlays.add(it) }

    internal fun remove(marker: Marker) = markers.remove(marker)

    internal fun remove(overlay: TileOverlay) = tileOverlays.remove(overlay)

    fun clear() {
        markers.toList().forEach { it.remove() }
        tileOverlays.clear()
    }

    /**
     * With no adapter, or when both adapter methods return null, this gives null, where the real
     * map falls back to its default window with the marker's title and snippet.
     */
    internal fun infoWindowOf(marker: Marker): View? =
            infoWindowAdapter?.let { it.getInfoWindow(marker) ?: it.getInfoContents(marker) }

    /** A tap on the map: on a marker it goes to the marker listener, elsewhere to the map's. */
    fun click(latLng: LatLng) = onMapClickListener?.onMapClick(latLng)

    /**
     * This, the click methods and clickInfoWindow are not part of GoogleMap; since nothing is
     * drawn, calling them is how a tap reaches the listeners here.
     */
    fun longClick(latLng: LatLng) = onMapLongClickListener?.onMapLongClick(latLng)

    /** A tap on a marker; unless the listener takes it, the info window opens. */
    fun click(marker: Marker) {
        // When the listener is missing or returns false only the info window opens; the real map
        // also moves the camera to center the marker.
        if (onMarkerClickListener?.onMarkerClick(marker) != true) marker.showInfoWindow()
    }

    fun clickInfoWindow(marker: Marker) = onInfoWindowClickListener?.onInfoWindowClick(marker)

    fun click(polyline: Polyline) = onPolylineClickListener?.onPolylineClick(polyline)

    fun click(polygon: Polygon) = onPolygonClickListener?.onPolygonClick(polygon)

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) { onCameraMoveListener = listener }
    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) { onCameraIdleListener = listener }
    fun setOnMapClickListener(listener: OnMapClickListener?) { onMapClickListener = listener }
    fun setOnMapLongClickListener(listener: OnMapLongClickListener?) { onMapLongClickListener = listener }
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { onMarkerClickListener = listener }
    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) { onInfoWindowClickListener = listener }
    fun setOnPolylineClickListener(listener: OnPolylineClickListener?) { onPolylineClickListener = listener }
    fun setOnPolygonClickListener(listener: OnPolygonClickListener?) { onPolygonClickListener = listener }
    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) { infoWindowAdapter = adapter }

    fun interface OnCameraMoveListener { fun onCameraMove() }
    fun interface OnCameraIdleListener { fun onCameraIdle() }
    fun interface OnMapClickListener { fun onMapClick(latLng: LatLng) }
    fun interface OnMapLongClickListener { fun onMapLongClick(latLng: LatLng) }
    fun interface OnMarkerClickListener { fun onMarkerClick(marker: Marker): Boolean }
    fun interface OnInfoWindowClickListener { fun onInfoWindowClick(marker: Marker) }
    fun interface OnPolylineClickListener { fun onPolylineClick(polyline: Polyline) }
    fun interface OnPolygonClickListener { fun onPolygonClick(polygon: Polygon) }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    class UiSettings {
        var isMyLocationButtonEnabled = true
        var isCompassEnabled = true
        var isMapToolbarEnabled = true
        var isZoomControlsEnabled = false
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_TERRAIN = 3
        const val MAP_TYPE_HYBRID = 4
        internal const val TILE_SIZE = 256.0
        internal const val MIN_ZOOM = 2f
        internal const val MAX_ZOOM = 21f
    }
}

/** Web Mercator between the map's points and the screen's pixels, for one camera. */
class Projection internal constructor(private val camera: CameraPosition, private val width: Int,
                                      private val height: Int, private val padding: IntArray) {
    private val worldSize = GoogleMap.TILE_SIZE * 2.0.pow(camera.zoom.toDouble())
    private val centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0
    private val centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0

    private fun worldX(latLng: LatLng) = (latLng.longitude + 180) / 360 * worldSize
    private fun worldY(latLng: LatLng) = CameraUpdateFactory.mercatorY(latLng.latitude) * worldSize

    fun toScreenLocation(latLng: LatLng) = Point(
            Math.round(worldX(latLng) - worldX(camera.target) + centerX).toInt(),
            Math.round(worldY(latLng) - worldY(camera.target) + centerY).toInt())

    fun fromScreenLocation(point: Point): LatLng {
        val x = point.x - centerX + worldX(camera.target)
        val y = (point.y - centerY + worldY(camera.target)) / worldSize
        val latitude = Math.toDegrees(2 * atan(exp((0.5 - y) * 2 * PI)) - PI / 2)
        return LatLng(latitude, x / worldSize * 360 - 180)
    }
}
