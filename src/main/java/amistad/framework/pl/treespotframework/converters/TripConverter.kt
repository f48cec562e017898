/*
 * Extends the parent item converter with trip distance, difficulty and duration, appending their
 * column names after the parent's and reading them in that same order from the cursor.
 */
package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.treespotframework.entities.Trip

import android.database.Cursor

open class TripConverter : AbstractItemConverter<Trip>() {
    override fun getColumns(): MutableList<String> = super.getColumns().apply {
        addAll(listOf(
                "trip.distance",
                "trip.difficulty",
                "trip.duration"
        ))
    }

    override fun createInstance(id: Int) = Trip(id)

    override fun convert(cursor: Cursor, entity: Trip): Int {
        // The returned value is used as the position of the first trip column in indexes, which
        // matches the order in which getColumns appends them.
        var index = super.convert(cursor, entity)
        isCorrect(indexes[index++]) { entity.distance = cursor.getDouble(it) }
        isCorrect(indexes[index++]) { entity.difficulty = cursor.getInt(it) }
        isCorrect(indexes[index++]) { entity.duration = cursor.getInt(it) }
        return index
    }
}
