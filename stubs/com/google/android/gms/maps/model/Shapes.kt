/*
 * Stand-in for Play services' map model classes (no Play services here): markers, polylines,
 * polygons, tiles and icons. A map keeps what it is given and draws nothing.
 */
package com.google.android.gms.maps.model

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap

/** An icon: a bitmap, a drawable resource, or the default marker of a hue. */
class BitmapDescriptor internal constructor(val bitmap: Bitmap?, val resourceId: Int, val hue: Float)

object BitmapDescriptorFactory {
    const val HUE_RED = 0f
    const val HUE_GREEN = 120f
    const val HUE_AZURE = 210f

    @JvmStatic
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap, 0, HUE_RED)

    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(null, resourceId, HUE_RED)

    @JvmStatic
    fun defaultMarker(hue: Float = HUE_RED) = BitmapDescriptor(null, 0, hue)
}

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var anchorU = 0.5f
        private set
    var anchorV = 1f
        private set

    fun position(position: LatLng) = apply { this.position = position }
    fun title(title: String?) = apply { this.title = title }
    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }
    fun anchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }
}

class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    var position: LatLng = options.position ?: LatLng(0.0, 0.0)
    var title: String? = options.title
    var icon: BitmapDescriptor? = options.icon
    var tag: Any? = null
    val id: String = "m" + nextId++
    var isInfoWindowShown = false
        private set
    var isRemoved = false
        private set

    /** Asks the map's info window adapter for the window's view. */
    fun showInfoWindow() {
        if (isRemoved) return
        map.infoWindowOf(this)
        isInfoWindowShown = true
    }

    fun hideInfoWindow() {
        isInfoWindowShown = false
    }

    fun remove() {
        isRemoved = true
        map.remove(this)
    }

    private companion object {
        var nextId = 0
    }
}

class PolylineOptions {
    val points = mutableListOf<LatLng>()

    fun add(vararg points: LatLng) = apply { this.points.addAll(points) }
    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }
}

class Polyline(val points: List<LatLng>)

class Polygon(val points: List<LatLng>)

/** A map tile: its size and its image's bytes. */
class Tile(@JvmField val width: Int, @JvmField val height: Int, @JvmField val data: ByteArray?)

interface TileProvider {
    fun getTile(x: Int, y: Int, zoom: Int): Tile?

    companion object {
        /** Means there is no tile here, while null means the tile could not be had. */
        @JvmField
        val NO_TILE = Tile(-1, -1, null)
    }
}

class TileOverlayOptions {
    var tileProvider: TileProvider? = null
        private set
    var zIndex = 0f
        private set

    fun tileProvider(tileProvider: TileProvider) = apply { this.tileProvider = tileProvider }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
}

class TileOverlay internal constructor(private val map: GoogleMap, options: TileOverlayOptions) {
    val tileProvider: TileProvider? = options.tileProvider
    val zIndex = options.zIndex
    /** Times the tiles were dropped to be fetched again. */
    var cacheClears = 0
        private set

    fun clearTileCache() {
        cacheClears++
    }

    fun remove() = map.remove(this)
}
