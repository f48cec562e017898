/*
 * Holds the route_segment table name and its column names; each column constant is qualified with
 * the table name, so ID reads "route_segment.id" and stays unambiguous when several tables are
 * joined in one query.
 */
package pl.norririo.framework.database.table

interface RouteSegmentTable {
    companion object {
        const val TABLE_NAME = "route_segment"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val MIN_LATITUDE = "$TABLE_NAME.min_latitude"
            const val MAX_LATITUDE = "$TABLE_NAME.max_latitude"
            const val MIN_LONGITUDE = "$TABLE_NAME.min_longitude"
            const val MAX_LONGITUDE = "$TABLE_NAME.max_longitude"
            const val NODE_START_ID = "$TABLE_NAME.node_start_id"
            const val NODE_END_ID = "$TABLE_NAME.node_end_id"
            const val ZOOM = "$TABLE_NAME.zoom"
            const val DISTANCE = "$TABLE_NAME.distance"
            const val COLOR = "$TABLE_NAME.color"
        }
    }
}
