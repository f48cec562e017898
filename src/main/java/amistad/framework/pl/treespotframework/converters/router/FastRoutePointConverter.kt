/*
 * Builds RoutePoint objects from cursor rows by handing the RoutePoint constructor a list of
 * column positions in getColumns order. Each conversion recomputes those positions from the cursor
 * before reading. fastConvertToList reads every remaining row and then closes the cursor.
 */
package amistad.framework.pl.treespotframework.converters.router

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.core.extensions.removeTableName
import amistad.framework.pl.treespotframework.router.RoutePoint

import android.database.Cursor

class FastRoutePointConverter : Converter<RoutePoint> {

    fun getColumns(): MutableList<String> {
        return mutableListOf(
                "route_point.latitude", "route_point.longitude", "route_point.elevation",
                "route_point.zoom", "route_point.id", "route_point.route_segment_id"
        )
    }

    override fun convert(cursor: Cursor, entity: RoutePoint): Int {
        TODO("not implemented")
    }

    override fun convertSingle(cursor: Cursor): RoutePoint {
        // Uses the names with their table prefix, unlike fastConvertToList; getColumnIndex gives
        // -1 for any name the cursor lacks.
        indexes = getColumns().map { cursor.getColumnIndex(it) }
        return RoutePoint(cursor, indexes)
    }

    override fun convertSingle(cursor: Cursor, entity: RoutePoint): RoutePoint {
        // The passed entity is not filled; a new RoutePoint is built from the cursor's current
        // row.
        indexes = getColumns().map { cursor.getColumnIndex(it) }
        return RoutePoint(cursor, indexes)
    }

    override fun convertToList(cursor: Cursor, list: MutableList<RoutePoint>): List<RoutePoint> {
        TODO("not implemented")
    }

    override fun fastConvertToList(cursor: Cursor): List<RoutePoint> {
        // Names pass through removeTableName before the lookup, while convertSingle uses them
        // exactly as listed.
        indexes = prepareIndexes(cursor, getColumns().map { it.removeTableName() })
        val list = mutableListOf<RoutePoint>()
        // moveToNext starts after the current position, so a row the cursor already sits on is
        // skipped, and an empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            list.add(RoutePoint(cursor, indexes))
        }

        cursor.close()

        return list
    }

    /**
     * Shared by all conversion calls and overwritten by each, so one instance should not convert
     * two cursors at the same time.
     */
    protected var indexes: List<Int> = mutableListOf()

    fun prepareIndexes(cursor: Cursor, columns: List<String>): List<Int> = columns.map { cursor.getColumnIndex(it) }

    private fun getIdIndex(cursor: Cursor): Int = cursor.getColumnIndex("id")
}
