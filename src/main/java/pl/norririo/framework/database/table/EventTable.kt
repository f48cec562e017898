/*
 * Holds SQL names for the event table. Each column constant carries the "event." prefix, so it
 * stays unambiguous when the event table is joined with others.
 */
package pl.norririo.framework.database.table

interface EventTable {
    interface Columns {
        companion object {
            const val ITEM_ID = "event.item_id"
            const val DATE_START = "event.date_start"
            const val DATE_END = "event.date_end"
            const val OBJECT_ID = "event.object_id"
        }
    }

    companion object {
        const val TABLE_NAME = "event"
    }
}
