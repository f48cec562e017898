package amistad.framework.pl.core.converterSystem

import android.database.Cursor

/**
 * Declares conversions from an Android Cursor to T: one row into a new or given entity, or all
 * rows into a list.
 */
interface Converter<T> {
    fun convert(cursor: Cursor, entity: T): Int
    fun convertSingle(cursor: Cursor) : T
    fun convertSingle(cursor: Cursor, entity: T) : T
    fun fastConvertToList(cursor: Cursor) : List<T>
    fun convertToList(cursor: Cursor, list: MutableList<T> = ArrayList()): List<T>
}
