/*
 * Reads a route node's elevation and coordinates from a cursor, using the first three entries of
 * indexes in getColumns order. The position is built only when latitude and longitude are both
 * non-zero.
 */
package amistad.framework.pl.treespotframework.converters.router

import amistad.framework.pl.core.converterSystem.ConverterImpl
import amistad.framework.pl.treespotframework.router.RouteNode

import android.database.Cursor

import com.google.android.gms.maps.model.LatLng

open class RouteNodeConverter : ConverterImpl<RouteNode>() {
    override fun getColumns(): MutableList<String> {
        return mutableListOf(
                "route_node.elevation",
                "route_node.latitude",
                "route_node.longitude"
        )
    }

    override fun createInstance(id: Int): RouteNode = RouteNode(id = id)

    override fun convert(cursor: Cursor, entity: RouteNode): Int {
        // If isCorrect does not run a block, the coordinate stays 0.0 and the check below leaves
        // position unset.
        var longitude = 0.0
        var latitude = 0.0
        isCorrect(indexes[0]) { entity.elevation = cursor.getDouble(it) }
        isCorrect(indexes[1]) { latitude = cursor.getDouble(it) }
        isCorrect(indexes[2]) { longitude = cursor.getDouble(it) }

        // A zero coordinate is treated as missing, so the position is left unset
        if (longitude != 0.0 && latitude != 0.0) {
            entity.position = LatLng(latitude, longitude)
        }

        // Returns the number of columns read as the next index, for a subclass that reads further
        // columns after these three.
        return 3
    }
}
