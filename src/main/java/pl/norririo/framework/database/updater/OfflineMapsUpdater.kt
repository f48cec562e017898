/*
 * Lists and downloads map tiles that cover a rectangular area, for offline use. getMapTileUrlList
 * turns the bounds into Web Mercator tile column and row ranges for each zoom level and formats
 * one URL per tile. download takes one such URL and stores it under the app cache directory,
 * deriving folders and file name from the last three URL segments. It skips tiles already on disk.
 */
package pl.norririo.framework.database.updater

import android.content.Context

import com.google.android.gms.maps.model.LatLngBounds

import java.io.File
import java.io.IOException

import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow

import pl.norririo.framework.database.updater.download.HttpRequest

class OfflineMapsUpdater(
    private val tileSource: String,
    private val tileName: String,
    private val mapBounds: LatLngBounds,
    private val minZoom: Int = 7,
    private val maxZoom: Int = 14
) {

    /**
     * Cache path template: the tile set name, then the third-to-last and second-to-last URL
     * segments.
     */
    private val OSMTilePath: String = "/osmdroid/tiles/%s/%s/%s"
    private val tileUrlPrefixes = listOf("a", "b", "c")

    fun getMapTileUrlList():List<String> {
        // An inverted zoom range yields an empty list.
        if (minZoom > maxZoom) return listOf()

        val result: MutableList<String> = mutableListOf()
        for (z in minZoom..maxZoom) {
            val xFrom = getTileXFromLongitude(mapBounds.southwest.longitude, z)
            val xTo = getTileXFromLongitude(mapBounds.northeast.longitude, z)
            // Taking min and max makes the loop bounds independent of which corner maps to which
            // tile.
            val x0 = minOf(xFrom, xTo)
            val x1 = maxOf(xFrom, xTo)
            // Rows grow southward, so the northeast corner gives the smaller row.
            val yFrom = getTileYFromLatitude(mapBounds.northeast.latitude, z)
            val yTo = getTileYFromLatitude(mapBounds.southwest.latitude, z)
            val y0 = minOf(yFrom, yTo)
            val y1 = maxOf(yFrom, yTo)
            for (x in x0..x1)
                for (y in y0..y1)
                    result.add(getTileUrl(x, y, z, tileSource))
        }

        return result
    }

    private fun getTileUrl(x: Int, y: Int, zoom: Int, tileSource: String): String {
        // floor(random * 3) picks index 0, 1 or 2, spreading requests over the prefixes.
        val prefix = tileUrlPrefixes[floor(Math.random() * tileUrlPrefixes.size).toInt()]
        // tileSource must accept four arguments in the order prefix, zoom, x, y.
        return String.format(tileSource, prefix, zoom, x, y)
    }

    private fun getTileXFromLongitude(longitude: Double, zoom: Int): Int {
        // Example: longitude 0 at zoom 1 gives 180 / 360 * 2 = 1, so column 1, while -180 gives
        // column 0.
        return floor((longitude + 180) / 360 * 2.0.pow(zoom.toDouble())).toInt()
    }

    // Web Mercator tile row for the given latitude
    private fun getTileYFromLatitude(latitude: Double, zoom: Int): Int {
        val latRad = latitude * Math.PI / 180
        // Example: latitude 0 gives tan 0 + 1 / cos 0 = 1 and ln 1 = 0, so the row is 2^(z-1),
        // which is 1 at zoom 1.
        return floor(
            (1.0 - ln(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2.0 * 2.0.pow(
                zoom.toDouble()
            )
        ).toInt()
    }

    fun download(context: Context, tileUrl: String) {
        // The URL needs at least three segments, or the indexing below throws.
        val split = tileUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val tileFileName = split[split.size - 1] + ".tile"
        val path = context.cacheDir.path + String.format(
            OSMTilePath,
            tileName,
            split[split.size - 3],
            split[split.size - 2]
        )

        val dir = File(path)
        if (!dir.exists()) dir.mkdirs()
        val file = File(path, tileFileName)

        // An existing file counts as already downloaded.
        if (file.exists()) return

        file.parentFile.mkdirs()
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // On an exception the partial file is deleted and the exception passes to the caller.
        val saved = try {
            HttpRequest.get(tileUrl).receive(file).ok()
        } catch (e: Exception) {
            file.delete()
            throw e
        }
        // Deleting on a false result keeps the exists check from skipping this tile on a later
        // call.
        if (!saved) file.delete()
    }
}
