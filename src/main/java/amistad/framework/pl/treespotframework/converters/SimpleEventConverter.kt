/*
 * Extends the shared simple item mapping with event start and end dates. getColumns appends two
 * event columns after the base columns, and convert resumes at the index the base convert returns,
 * so the base positions and these stay aligned.
 */
package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.treespotframework.entities.SimpleEvent
import amistad.framework.pl.treespotframework.extensions.toTreespotDate

import android.database.Cursor

open class SimpleEventConverter : AbstractSimpleItemConverter<SimpleEvent>() {
    override fun createInstance(id: Int): SimpleEvent {
        return SimpleEvent(id)
    }

    override fun getColumns(): MutableList<String> {
        val columns = super.getColumns()

        columns.addAll(listOf(
                "event.date_start",
                "event.date_end"
        ))

        return columns
    }

    override fun convert(cursor: Cursor, entity: SimpleEvent): Int {
        var index = super.convert(cursor, entity)

        // Both the raw text and its toTreespotDate result are kept on the entity.
        isCorrect(indexes[index++]) {
            entity.stringDateStart = cursor.getString(it)
            entity.dateStart = entity.stringDateStart.toTreespotDate()
        }

        isCorrect(indexes[index++]) {
            entity.stringDateEnd = cursor.getString(it)
            entity.dateEnd = entity.stringDateEnd.toTreespotDate()
        }

        return index
    }
}
