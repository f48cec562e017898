/*
 * Table and column names for trip, each qualified with the table name, so ITEM_ID becomes
 * "trip.item_id" in SQL.
 */
package pl.norririo.framework.database.table

interface TripTable {
    companion object {
        const val TABLE_NAME = "trip"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val DISTANCE = "$TABLE_NAME.distance"
            const val DURATION = "$TABLE_NAME.duration"
            const val DIFFICULTY = "$TABLE_NAME.difficulty"
        }
    }
}
