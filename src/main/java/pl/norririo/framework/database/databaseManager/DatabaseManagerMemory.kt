/*
 * Persists database manager state in a named preferences store through the Preferences base class:
 * the selected settings group, which of the two database copies is current, a last-modified time
 * and a stored schema version. Flags for saved structure and saved data are kept under keys built
 * from each database name, so every suffixed copy has its own pair of flags.
 */
package pl.norririo.framework.database.databaseManager

import android.app.Application

import pl.norririo.framework.database.preferences.Preferences

class DatabaseManagerMemory(application: Application) : Preferences(DATABASE_MANAGER_PREFERENCES, application) {

    companion object {
        const val DATABASE_MANAGER_PREFERENCES = "database_manager_preferences"
        const val CURRENT_GROUP_ID = "current_group_id"
        const val DATABASE_VERSION = "database_version"
        const val IS_FIRST_DATABASE = "is_first_database"
        const val LAST_MODIFIED_TIME = "last_modified_time"
    }

    /**
     * Default 1 matches the group id of a single DatabaseSettings entry.
     */
    var currentGroupId by IntPref(CURRENT_GROUP_ID, 1)

    var isFirstDatabase by BoolPref(IS_FIRST_DATABASE, true)
    var lastModifiedTime by LongPref(LAST_MODIFIED_TIME, 0L)
    var databaseVersion by IntPref(DATABASE_VERSION, 1)

    fun setDatabaseStructureSaved(dataBaseName: String, saved: Boolean) {
        editor.putBoolean("${dataBaseName}_structure", saved).apply()
    }

    /**
     * Reads false when the flag was never written for this name.
     */
    fun isDatabaseStructureSaved(dataBaseName: String): Boolean = prefs.getBoolean("${dataBaseName}_structure", false)

    fun setDatabaseDataSaved(dataBaseName: String, saved: Boolean) {
        editor.putBoolean("${dataBaseName}_data", saved).apply()
    }

    fun isDatabaseDataSaved(dataBaseName: String): Boolean = prefs.getBoolean("${dataBaseName}_data", false)

    /**
     * True only when the given version equals the stored one; with nothing stored, the comparison
     * is against 1.
     */
    fun isLatestDatabaseStructure(dataBaseVersion: Int) = dataBaseVersion == databaseVersion

}
