/*
 * Builds the database schema from a structure file in assets on an IO thread, reporting progress
 * through TaskState callbacks and emitting DatabaseState values. DatabaseManagerMemory keeps the
 * saved version and per-database flags for structure and data, and these decide whether to rebuild
 * or just report the stored state. After a successful parse, every statement runs in one
 * transaction and the data flag is cleared, so the emitted state has structure ready but data not
 * ready.
 */
package pl.norririo.framework.database.databaseManager

import amistad.framework.pl.core.taskSystem.TaskState
import android.app.Application
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.db.transaction
import pl.norririo.framework.database.DatabaseApplication
import pl.norririo.framework.database.main.DatabaseSettings
import pl.norririo.framework.database.main.TreespotDatabaseHelper
import pl.norririo.framework.database.taskStates.databaseStructureIsUpToDate
import pl.norririo.framework.database.taskStates.readingDatabaseStructureTask
import pl.norririo.framework.database.taskStates.savingDatabaseFinishedTask
import pl.norririo.framework.database.taskStates.savingDatabaseStructureTask
import pl.norririo.framework.database.updater.DatabaseFetchResult
import pl.norririo.framework.database.updater.read.AssetsReader
import pl.norririo.framework.database.updater.read.TreespotParser
import pl.norririo.framework.database.updater.state.DatabaseState

class DatabaseCreator(
        private val databaseSettings: DatabaseSettings,
        private val treespotDatabaseHelper: TreespotDatabaseHelper,
        application: Application
) {

    /**
     * Keeps the version, time and per-database flags between runs, so a later call can skip
     * rebuilding.
     */
    private val memory = DatabaseManagerMemory(application)

    /**
     * force skips the memory checks; fileName defaults to the structure file from the settings.
     */
    fun updateStructureFromAssets(taskStateReceiver: (TaskState) -> Unit, fileName: String = databaseSettings.databaseStructureFile, force: Boolean = false): Observable<DatabaseState> {
        return Observable.create<DatabaseState> { emitter ->
            println("CREATING")
            // Rebuilds when forced, when memory does not report the configured version as the
            // latest structure, or when this file's structure was never saved (both files are
            // built at once, and the version is shared).
            if (force || !memory.isLatestDatabaseStructure(databaseSettings.dataBaseVersion) ||
                    !memory.isDatabaseStructureSaved(databaseSettings.dataBaseName)) {
                println("IS IN")
                // A not-ready state goes out first, so ControlledDatabase drops any ready state
                // before the rebuild starts.
                emitter.onNext(DatabaseState())
                taskStateReceiver(readingDatabaseStructureTask)
                val fileContent = AssetsReader(DatabaseApplication.application.assets).read(fileName)
                val fetchResult = TreespotParser.parseToStructure(fileContent)
                if (fetchResult is DatabaseFetchResult.SctructureFetchSuccess) {
                    taskStateReceiver(savingDatabaseStructureTask)
                    // If a statement throws here, Observable.create sends onError, the flags below
                    // stay unchanged and ControlledDatabase resets to the default state.
                    saveStructure(fetchResult.structure)
                    memory.setDatabaseStructureSaved(databaseSettings.dataBaseName, true)
                    // A fresh schema holds no data, so the data flag is reset and the stored time
                    // is set back to 0.
                    memory.setDatabaseDataSaved(databaseSettings.dataBaseName, false)
                    memory.databaseVersion = databaseSettings.dataBaseVersion
                    memory.lastModifiedTime = 0L
                    emitter.onNext(DatabaseState(structureReady = true, dataReady = false))
                    taskStateReceiver(savingDatabaseFinishedTask)
                    emitter.onComplete()
                } else if (fetchResult is DatabaseFetchResult.Error) {
                    memory.setDatabaseStructureSaved(databaseSettings.dataBaseName, false)
                    memory.setDatabaseDataSaved(databaseSettings.dataBaseName, false)
                    emitter.onComplete()
                }
            } else {
                taskStateReceiver(databaseStructureIsUpToDate)
                // The structure is current, so only data readiness is read from memory; e.g. if
                // data was never saved, the state is (true, false).
                val dataSaved = memory.isDatabaseDataSaved(databaseSettings.dataBaseName)
                emitter.onNext(DatabaseState(structureReady = true, dataReady = dataSaved))
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io())
    }

    fun saveStructure(structure: List<String>) {
        treespotDatabaseHelper.checkIfOnWorkerThread()
        // transaction commits only if every statement succeeds; if one throws, none of them are
        // kept.
        treespotDatabaseHelper.use {
            transaction {
                structure.forEach { execSQL(it) }
            }
        }
    }
}
