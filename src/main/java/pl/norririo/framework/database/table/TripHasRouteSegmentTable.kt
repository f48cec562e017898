/*
 * Table and column names for trip_has_route_segment; each column is table-qualified, so SEQUENCE
 * reads "trip_has_route_segment.sequence" in queries.
 */
package pl.norririo.framework.database.table

interface TripHasRouteSegmentTable {
    companion object {
        const val TABLE_NAME = "trip_has_route_segment"
    }

    interface Columns {
        companion object {
            const val TRIP_ID = "$TABLE_NAME.trip_id"
            const val ROUTE_SEGMENT_ID = "$TABLE_NAME.route_segment_id"
            const val SEQUENCE = "$TABLE_NAME.sequence"
            const val REVERSE = "$TABLE_NAME.reverse"
        }
    }
}
