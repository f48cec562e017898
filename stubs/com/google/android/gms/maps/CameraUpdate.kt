/*
 * Stand-in for Play services' CameraUpdate and CameraUpdateFactory (no Play services here): a
 * camera change worked out from the map's camera, size and padding when it is applied.
 */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.tan

class CameraUpdate internal constructor(internal val apply: (GoogleMap) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { it.cameraPosition.copy(target = latLng, zoom = zoom) }

    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate { it.cameraPosition.copy(target = latLng) }

    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { position }

    @JvmStatic
    fun zoomIn() = zoomBy(1f)

    @JvmStatic
    fun zoomOut() = zoomBy(-1f)

    @JvmStatic
    fun zoomBy(amount: Float) = CameraUpdate { it.cameraPosition.copy(zoom = it.cameraPosition.zoom + amount) }

    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { it.cameraPosition.copy(zoom = zoom) }

    /** The highest zoom at which the bounds fit in the map, less padding on each side. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { map ->
        check(map.width > 0 && map.height > 0) { "Map size can't be 0" }
        val width = (map.width - 2 * padding).coerceAtLeast(1)
        val height = (map.height - 2 * padding).coerceAtLeast(1)
        val lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude).coerceAtLeast(1e-9) / 360
        val latSpan = (mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude)).coerceAtLeast(1e-9)
        val zoom = min(log2(width / (GoogleMap.TILE_SIZE * lngSpan)), log2(height / (GoogleMap.TILE_SIZE * latSpan)))
        map.cameraPosition.copy(target = bounds.center, zoom = zoom.toFloat().coerceIn(GoogleMap.MIN_ZOOM, GoogleMap.MAX_ZOOM))
    }

    /** Mercator y of a latitude, 0..1 from the north edge of the world. */
    internal fun mercatorY(latitude: Double): Double {
        val radians = Math.toRadians(latitude.coerceIn(-85.05112878, 85.05112878))
        return 0.5 - ln(tan(PI / 4 + radians / 2)) / (2 * PI)
    }
}
