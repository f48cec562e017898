/*
 * Keeps one shared instance that opens two ControlledDatabase copies for the settings entry whose
 * groupId matches the group stored in DatabaseManagerMemory. At construction it reads the stored
 * group and isFirstDatabase flag, builds suffixed file names and creates both databases with the
 * Application; currentDatabase and workerDatabase then read that pair. Changes to the held pair
 * and to stored values are separate: switchDatabase swaps roles for this instance only, while
 * switchDatabaseGroup and switchDatabaseInMemory change stored values that only a new init or
 * prepareDatabase call reads.
 */
package pl.norririo.framework.database.databaseManager

import amistad.framework.pl.core.singleton.SingletonHolder

import android.app.Application

import pl.norririo.framework.database.main.DatabaseSettings

class DatabaseManager private constructor(pair: Pair<Application, List<DatabaseSettings>>) {

    companion object : SingletonHolder<DatabaseManager, Pair<Application, List<DatabaseSettings>>>(::DatabaseManager)

    val application = pair.first
    val settings = pair.second

    internal val memory = DatabaseManagerMemory(application)

    /**
     * Computed once on first read, so a later switchDatabaseGroup does not change it. It comes from
     * the same settings entry as the opened databases.
     */
    val baseUrl: String by lazy {
        settings.first { it.groupId == memory.currentGroupId }.apiBaseAddress
    }

    private var databases: Pair<ControlledDatabase, ControlledDatabase>

    init {
        // Throws when no settings entry has the stored group id, so construction fails instead of
        // opening nothing.
        val foundDatabase = settings.firstOrNull { it.groupId == memory.currentGroupId }
                ?: throw RuntimeException("Inconsistent in database settings (check DatabaseSettings list from TreespotApplication)")
        databases = prepareDatabase(foundDatabase)
    }

    val currentDatabase: ControlledDatabase get() = databases.first
    val workerDatabase: ControlledDatabase get() = databases.second

    fun switchDatabaseGroup(groupId: Int) {
        memory.currentGroupId = groupId
    }

    fun switchDatabase() {
        // Only the held pair is swapped; the stored isFirstDatabase flag is unchanged, so a fresh
        // instance would open the earlier roles unless switchDatabaseInMemory is also called.
        databases = databases.second to databases.first
    }

    fun switchDatabaseInMemory() {
        println("SWITCHED DATABASE IN MEMORY")
        memory.isFirstDatabase = !memory.isFirstDatabase
    }

    fun addSuffixToName(dataBaseName: String, suffix: String): String {
        // Example: "app.db" with suffix "1" gives "app1.db", and "app" with suffix "2" gives
        // "app2.db".
        return "${if (dataBaseName.endsWith(".db")) dataBaseName.replace(".db", "") else dataBaseName}$suffix.db"
    }

    fun prepareDatabase(foundDatabase: DatabaseSettings): Pair<ControlledDatabase, ControlledDatabase> {
        val firstDatabase = memory.isFirstDatabase
        // With the flag true, current gets suffix 1 and worker gets 2; false reverses them, so the
        // two copies never share a file name.
        val currentDatabaseSuffix = if (firstDatabase) "1" else "2"
        val workerDatabaseSuffix = if (firstDatabase) "2" else "1"

        val current = createDatabase(foundDatabase.copy(dataBaseName = addSuffixToName(foundDatabase.dataBaseName, currentDatabaseSuffix)))
        val worker = createDatabase(foundDatabase.copy(dataBaseName = addSuffixToName(foundDatabase.dataBaseName, workerDatabaseSuffix)))

        println("CURRENT DATABASE $currentDatabaseSuffix")
        println("WORKER DATABASE $workerDatabaseSuffix")

        return current to worker
    }

    private fun createDatabase(foundSettings: DatabaseSettings): ControlledDatabase {
        val controlledDatabase = ControlledDatabase(foundSettings)
        controlledDatabase.createDatabase(application)
        return controlledDatabase
    }
}
