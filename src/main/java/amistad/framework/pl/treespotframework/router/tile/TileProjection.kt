/*
 * Projects a LatLng into pixel coordinates relative to one map tile using the spherical Mercator
 * formula. latLngToPoint first places the point in a single tile-sized world square, then scales
 * it by 2^zoom, then subtracts this tile's own offset. The caller's Point is overwritten at each
 * step.
 */
package amistad.framework.pl.treespotframework.router.tile

import com.google.android.gms.maps.model.LatLng

class TileProjection(tileSize: Int, private val x: Int, private val y: Int, val zoom: Int) {

    private val TILE_SIZE = tileSize
    private val pixelOrigin = Point(TILE_SIZE / 2, TILE_SIZE / 2)
    private val pixelsPerLonDegree = TILE_SIZE / 360.0
    private val pixelsPerLonRadian = TILE_SIZE / (2 * Math.PI)

    fun latLngToPoint(latLng: LatLng, result: Point) {
        latLngToWorldCoordinates(latLng, result)

        // Passing result as both input and output works because each coordinate is read before it
        // is written.
        worldToPixelCoordinates(result, result)

        // For example, with tileSize 256 and x = 1, a pixel x of 300 becomes 44, measured from
        // this tile's left edge.
        result.x -= x * TILE_SIZE
        result.y -= y * TILE_SIZE
    }

    private fun worldToPixelCoordinates(worldCoord: Point, result: Point) {
        // For example, zoom 3 gives a scale of 8.
        val scale = (1 shl zoom).toDouble()
        result.x = worldCoord.x * scale
        result.y = worldCoord.y * scale
    }

    private fun latLngToWorldCoordinates(latLng: LatLng, result: Point) {
        val origin = pixelOrigin
        result.x = origin.x + latLng.longitude * pixelsPerLonDegree
        // Truncating to 0.9999 effectively limits latitude to 89.189. This is
        // about a third of a tile past the edge of the world
        val siny: Double =
            bound(Math.sin(Math.toRadians(latLng.latitude)), -0.9999, 0.9999)
        // At the equator siny is 0 and the log is 0, so y is TILE_SIZE/2. The negative factor
        // makes northern latitudes get smaller y values.
        result.y = origin.y + 0.5 * Math.log((1 + siny) / (1 - siny)) * -pixelsPerLonRadian
    }

    private fun bound(value: Double, min: Double, max: Double): Double {
        return Math.min(Math.max(value, min), max)
    }
}
