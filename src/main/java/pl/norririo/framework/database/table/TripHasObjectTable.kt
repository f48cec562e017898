/*
 * Table and column names for trip_has_object, each column qualified with the table name, e.g.
 * "trip_has_object.trip_id".
 */
package pl.norririo.framework.database.table

interface TripHasObjectTable {
    companion object {
        const val TABLE_NAME = "trip_has_object"
    }

    class Columns {
        companion object {
            const val TRIP_ID = "$TABLE_NAME.trip_id"
            const val OBJECT_ID = "$TABLE_NAME.object_id"
            const val DISTANCE = "$TABLE_NAME.distance"
        }
    }
}
