/*
 * Turns Cursor rows into Entity instances. Each public method first maps getColumns(), with table
 * names removed, to cursor column positions in indexes. It then creates an instance from the id
 * column, lets the subclass's convert fill it, and closes the cursor before returning.
 */
package amistad.framework.pl.core.converterSystem

import amistad.framework.pl.core.database.Entity
import amistad.framework.pl.core.extensions.removeTableName

import android.database.Cursor

abstract class ConverterImpl<T : Entity> : Converter<T> {
    /**
     * Holds positions in getColumns() order, with -1 for a column the cursor lacks; it is
     * recomputed on every conversion call.
     */
    protected var indexes: List<Int> = ArrayList()

    abstract fun getColumns(): List<String>

    abstract fun createInstance(id: Int): T

    override fun convertSingle(cursor: Cursor): T {
        // An empty cursor yields an entity created with id 0 rather than one read from a row.
        if (cursor.count == 0) {
            cursor.close()
            return createInstance(0)
        }
        indexes = prepareIndexes(cursor, getColumns().map { it.removeTableName() })
        println(getColumns().zip(indexes))
        // Only the first row is read.
        cursor.moveToNext()
        val entity = createInstance(cursor.getInt(getIdIndex(cursor)))
        convert(cursor, entity)
        cursor.close()
        return entity
    }

    override fun convertSingle(cursor: Cursor, entity: T): T {
        indexes = prepareIndexes(cursor, getColumns().map { it.removeTableName() })
        // An empty cursor leaves the entity as it was given.
        if (cursor.moveToNext()) convert(cursor, entity)
        cursor.close()
        return entity
    }

    override fun fastConvertToList(cursor: Cursor): List<T> {
        indexes = prepareIndexes(cursor, getColumns().map { it.removeTableName() })
        val list = mutableListOf<T>()
        val id = getIdIndex(cursor)
        while (cursor.moveToNext()) {
            val entity = createInstance(cursor.getInt(id))
            convert(cursor, entity)
            list.add(entity)
        }
        cursor.close()
        return list
    }

    override fun convertToList(cursor: Cursor, list: MutableList<T>): List<T> {
        indexes = prepareIndexes(cursor, getColumns().map { it.removeTableName() })
        val id = getIdIndex(cursor)

        while (cursor.moveToNext()) {
            val entity = createInstance(cursor.getInt(id))
            convert(cursor, entity)
            // An entity equal to one already in the list overwrites it in place, so repeated rows
            // keep a single entry.
            if(!list.contains(entity)) {
                list.add(entity)
            } else {
                list[list.indexOf(entity)] = entity
            }
        }
        cursor.close()
        return list
    }

    protected open fun getIdIndex(cursor: Cursor) = cursor.getColumnIndex("id")

    /**
     * Columns [a, b] on a cursor holding only b give [-1, 0].
     */
    open fun prepareIndexes(cursor: Cursor, columns: List<String>) = columns.map { column -> cursor.getColumnIndex(column) }

    /**
     * Runs block only when the column exists in the cursor.
     */
    inline fun isCorrect(index: Int, block: (value: Int) -> Unit) {
        if (index != -1) block.invoke(index)
    }
}
