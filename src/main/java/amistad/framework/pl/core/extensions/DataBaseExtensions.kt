/*
 * Cursor helpers that look up a column given as "table.column" by its column part and hand the
 * index, a parsed date or a string to callbacks or callers, falling back to a default or skipping
 * when the column is missing.
 */
package amistad.framework.pl.core.extensions

import android.database.Cursor

import java.text.SimpleDateFormat
import java.util.Date

/**
 * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which routes to the
 * default setter.
 */
fun Cursor.getIndexWithDefaultValue(columnName: String, settingDefaultFunction: () -> Unit, settingFunction: (Int) -> Unit) {
 try {
  settingFunction(getIndexFromTreespotColumnOrThrow(columnName))
 } catch (e: IllegalArgumentException) {
  settingDefaultFunction()
 }
}

fun Cursor.getIndexAndSetValue(columnName: String, settingFunction: (Int) -> Unit) {
 try {
  settingFunction(getIndexFromTreespotColumnOrThrow(columnName))
 } catch (e: Exception) {
  // Missing columns and cursor state errors leave the field untouched; any other exception
  // propagates.
  when(e) {
   is IllegalStateException,
   is IllegalArgumentException -> {/* do nothing */}
   else -> throw e
  }
 }
}

/**
 * Gives -1 for a missing column; "a.b.c" looks up "b".
 */
fun Cursor.getIndexFromTreespotColumn(columnName: String) = getColumnIndex(if (columnName.contains(".")) columnName.split('.').get(1) else columnName)

fun Cursor.getIndexFromTreespotColumnOrThrow(columnName: String) = getColumnIndexOrThrow(columnName.removeTableName())

fun Cursor.getIndexAndSetDate(columnName: String, dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), settingFunction: (Date) -> Unit) {
    try {
        // Only IllegalArgumentException is swallowed; an unparsable value's ParseException
        // propagates.
        settingFunction(dateFormat.parse(getString(getIndexFromTreespotColumn(columnName))))
    } catch (e: IllegalArgumentException) {}
}

/**
 * A null column value gives null instead of parsing.
 */
fun Cursor.getDate(index: Int, dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")): Date? {
    return getString(index)?.let { dateFormat.parse(it) }
}

fun Cursor.getNullableString(index: Int): String {
    return this.getString(index) ?: ""
}

/**
 * "orders.id" becomes "id"; with several dots only the second segment is kept.
 */
fun String.removeTableName() = if(contains(".")) split('.').get(1) else this
