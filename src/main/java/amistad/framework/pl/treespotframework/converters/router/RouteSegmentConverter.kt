/*
 * Turns one cursor row, holding route_segment columns joined with the trip_has_route_segment
 * reverse flag, into a RouteSegment. getColumns names the columns and their order, and convert
 * reads each one through the matching entry of indexes. Every read is wrapped in isCorrect with
 * that column's index. createInstance supplies the entity that convert then fills.
 */
package amistad.framework.pl.treespotframework.converters.router

import amistad.framework.pl.core.converterSystem.ConverterImpl
import amistad.framework.pl.treespotframework.router.RouteSegment
import android.database.Cursor
import com.google.android.gms.maps.model.LatLng

class RouteSegmentConverter : ConverterImpl<RouteSegment>() {
    override fun getColumns(): MutableList<String> {
        // The order here fixes the positions read through indexes in convert, so reordering
        // or inserting a column means renumbering every index there.
        return mutableListOf(
            "route_segment.max_latitude",
            "route_segment.max_longitude",
            "route_segment.min_latitude",
            "route_segment.min_longitude",
            "route_segment.color",
            "route_segment.distance",
            "route_segment.node_end_id",
            "route_segment.node_start_id",
            "route_segment.zoom",
            "trip_has_route_segment.reverse"
        )
    }

    /**
     * Only the id is set here; convert fills in the bounds, distance, nodes, zoom and direction.
     */
    override fun createInstance(id: Int): RouteSegment {
        return RouteSegment(id = id)
    }

    override fun convert(cursor: Cursor, entity: RouteSegment): Int {
        // The coordinates stay in locals until both values of a corner are read, since a LatLng is
        // built only from a complete pair.
        var maxLat = 0.0
        var maxLong = 0.0
        var minLat = 0.0
        var minLong = 0.0
        isCorrect(indexes[0]) { maxLat = cursor.getDouble(it) }
        isCorrect(indexes[1]) { maxLong = cursor.getDouble(it) }
        isCorrect(indexes[2]) { minLat = cursor.getDouble(it) }
        isCorrect(indexes[3]) { minLong = cursor.getDouble(it) }
        isCorrect(indexes[4]) { entity.color = cursor.getInt(it) }
        // Missing coordinates yield inverted bounds that any real point will extend
        if (minLat != 0.0 && minLong != 0.0) {
            entity.southWest = LatLng(minLat, minLong)
        } else {
            entity.southWest = LatLng(90.0, 180.0)
        }
        if (maxLat != 0.0 && maxLong != 0.0) {
            entity.northEast = LatLng(maxLat, maxLong)
        } else {
            entity.northEast = LatLng(-90.0, -180.0)
        }
        // The router weighs a segment by its length.
        isCorrect(indexes[5]) { entity.distance = cursor.getDouble(it); entity.weight = entity.distance }
        isCorrect(indexes[6]) { entity.endNodeId = cursor.getInt(it) }
        isCorrect(indexes[7]) { entity.startNodeId = cursor.getInt(it) }
        isCorrect(indexes[8]) { entity.zoom = cursor.getInt(it) }
        // Any nonzero stored value marks the segment as reversed.
        isCorrect(indexes[9]) { entity.reversed = cursor.getInt(it) != 0 }
        // The returned 10 equals the number of columns listed in getColumns.
        return 10
    }
}
