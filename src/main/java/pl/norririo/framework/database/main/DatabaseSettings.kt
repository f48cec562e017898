/*
 * Bundles what is needed to open the SQLite database (cursor factory, version, file name) plus a
 * group id, structure and data file names and a required API base address.
 */
package pl.norririo.framework.database.main

import android.database.sqlite.SQLiteDatabase

data class DatabaseSettings(val dataBaseFactory: SQLiteDatabase.CursorFactory? = null,
                            val dataBaseVersion: Int = 1,
                            val groupId: Int = 1,
                            val dataBaseName: String = "treespot.db",
                            val databaseStructureFile: String = "structure.json",
                            val databaseDataFile: String = "database.json",
                            val apiBaseAddress: String)
