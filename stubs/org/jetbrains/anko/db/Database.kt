/*
 * Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db), which no registry serves here: the
 * members this project's data layer calls, on Android's own SQLite classes.
 */
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** An open helper whose [use] runs a block on the writable database, one block at a time. */
abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int)
    : SQLiteOpenHelper(ctx, name, factory, version) {

    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

/** Runs [code] in a transaction that is committed when it returns and rolled back when it throws. */
fun SQLiteDatabase.transaction(code: SQLiteDatabase.() -> Unit) {
    beginTransaction()
    try {
        code()
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}

/** Deletes every row of the table. */
fun SQLiteDatabase.delete(tableName: String): Int = delete(tableName, null, null)

class SelectQueryBuilder(private val database: SQLiteDatabase, private val tableName: String) {
    fun <T> exec(f: Cursor.() -> T): T = database.query(tableName, null, null, null, null, null, null).use { it.f() }
}

fun SQLiteDatabase.select(tableName: String) = SelectQueryBuilder(this, tableName)

fun SQLiteDatabase.insertOrThrow(tableName: String, vararg values: Pair<String, Any?>): Long {
    val contentValues = ContentValues()
    values.forEach { (column, value) ->
        when (value) {
            null -> contentValues.putNull(column)
            is Boolean -> contentValues.put(column, if (value) 1 else 0)
            is Int -> contentValues.put(column, value)
            is Long -> contentValues.put(column, value)
            is Double -> contentValues.put(column, value)
            is Float -> contentValues.put(column, value)
            is String -> contentValues.put(column, value)
            is ByteArray -> contentValues.put(column, value)
            else -> throw IllegalArgumentException("Unsupported value for $column: $value")
        }
    }
    return insertOrThrow(tableName, null, contentValues)
}
