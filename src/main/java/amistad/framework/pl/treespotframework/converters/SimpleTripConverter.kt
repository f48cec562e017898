/*
 * Extends the base simple item mapping with trip distance, difficulty and duration. The three
 * columns are appended after the base ones, and convert continues from the index the base returns,
 * using three more positions in the same order as getColumns.
 */
package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.treespotframework.entities.SimpleTrip

import android.database.Cursor

open class SimpleTripConverter : AbstractSimpleItemConverter<SimpleTrip>() {
    override fun createInstance(id: Int): SimpleTrip {
        return SimpleTrip(id)
    }

    override fun getColumns(): MutableList<String> {
        val columns = super.getColumns()

        columns.addAll(listOf(
                "trip.distance",
                "trip.difficulty",
                "trip.duration"
        ))

        return columns
    }

    override fun convert(cursor: Cursor, entity: SimpleTrip): Int {
        var index = super.convert(cursor, entity)

        isCorrect(indexes[index++]) { entity.distance = cursor.getDouble(it) }

        isCorrect(indexes[index++]) {
            entity.difficulty = cursor.getInt(it)
        }

        isCorrect(indexes[index++]) {
            val duration = cursor.getInt(it)

            // A stored duration of 0 means none is set, so compute it instead
            entity.duration = if (duration == 0) {
                entity.calculateTripDuration()
            } else duration
        }

        // The result is the base count plus three, so a subclass of this open class can append its
        // own columns the same way.
        return index
    }
}
