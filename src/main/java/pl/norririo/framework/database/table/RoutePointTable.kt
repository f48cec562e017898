/*
 * Holds SQL names for the route_point table. Every column is table-qualified, and
 * RoutePointSqlBuilder selects all of them.
 */
package pl.norririo.framework.database.table

interface RoutePointTable {
    interface Columns {
        companion object {
            const val ID = "route_point.id"
            /**
             * RoutePointSqlBuilder.filterBySegmentId passes this name to the caller's filter
             * function.
             */
            const val ROUTE_SEGMENT_ID = "route_point.route_segment_id"
            const val LONGITUDE = "route_point.longitude"
            const val LATITUDE = "route_point.latitude"
            const val ELEVATION = "route_point.elevation"
            const val ZOOM = "route_point.zoom"
        }
    }

    companion object {
        const val TABLE_NAME = "route_point"
    }
}
