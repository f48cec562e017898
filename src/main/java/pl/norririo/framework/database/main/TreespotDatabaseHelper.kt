/*
 * Opens the SQLite database whose name, factory and version come from DatabaseSettings. It adds
 * checks for whether a table or column exists, and a guard that throws when called on the main
 * thread.
 */
package pl.norririo.framework.database.main

import amistad.framework.pl.core.extensions.getIndexFromTreespotColumn

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Looper

import org.jetbrains.anko.db.ManagedSQLiteOpenHelper

import pl.norririo.framework.database.exception.QueryOnMainThreadException

class TreespotDatabaseHelper(ctx: Context, settings: DatabaseSettings) : ManagedSQLiteOpenHelper(ctx, settings.dataBaseName, settings.dataBaseFactory, settings.dataBaseVersion) {

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun checkIfOnWorkerThread() {
        // Equality with the main looper means the current thread is the UI thread, so the call
        // fails there.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw QueryOnMainThreadException("Executing query on Main thread is illegal!")
    }

    // An empty query is enough to read the table's column set; a missing column throws.
    fun hasColumn(table: String, column: String): Boolean {
        var has = true
        val cursor = readableDatabase.rawQuery("SELECT * FROM $table LIMIT 0", null)
        try {
            cursor.getIndexFromTreespotColumn(column)
        } catch (e: Exception) {
            // Any exception from the lookup gives false, not only a missing column.
            has = false
            e.printStackTrace()
        } finally {
            cursor.close()
        }

        return has
    }

    fun hasTable(table: String): Boolean {
        // Index rows share their table's tbl_name, so the count can exceed one, and any positive
        // count means the table exists.
        val cursor = readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE tbl_name=?", arrayOf(table))
        val hasTable = cursor.count > 0
        cursor.close()
        return hasTable
    }
}
