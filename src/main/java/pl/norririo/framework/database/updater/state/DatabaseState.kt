package pl.norririo.framework.database.updater.state

/** How far a database file is: its tables are built, and its data is saved. */
data class DatabaseState(val structureReady: Boolean = false, val dataReady: Boolean = false)
