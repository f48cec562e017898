/*
 * Brings a controlled database's data up to date, either from a remote API or from a bundled
 * assets file, and reports progress as TaskState values through a caller-supplied callback. Both
 * update paths wait for the database's structureReady stream, then save parsed UpdateModel records
 * through Saver. A finished run goes through setCompletedState, which marks data and structure as
 * saved and sets the database state. The API path first checks connectivity and compares the
 * server's last-modified time with the one kept in the shared manager memory.
 */
package pl.norririo.framework.database.updater

import amistad.framework.pl.core.extensions.checkInternetConnection
import amistad.framework.pl.core.taskSystem.TaskState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.database.databaseManager.ControlledDatabase
import pl.norririo.framework.database.databaseManager.DatabaseManager
import pl.norririo.framework.database.updater.download.Downloader
import pl.norririo.framework.database.updater.download.UpdateTimeModel
import pl.norririo.framework.database.updater.read.AssetsReader
import pl.norririo.framework.database.updater.read.TreespotParser
import pl.norririo.framework.database.updater.save.Saver
import pl.norririo.framework.database.updater.state.DatabaseState

class DatabaseUpdater(private var controlledDatabase: ControlledDatabase) {
    internal val saver =
        Saver(controlledDatabase)

    /**
     * Built for the API base address from the database settings, so every download in this class
     * targets that address.
     */
    internal val downloader: Downloader = Downloader.createForApi(controlledDatabase.databaseSettings.apiBaseAddress)

    private val manager = DatabaseManager.preparedInstance

    private val assetsReader = AssetsReader(manager.application.assets)

    /**
     * Emits nothing and completes once saving finishes. It fails if there is no connection, if no
     * update is needed without force, or if any download or save fails.
     */
    fun updateFromApi(force: Boolean = false, taskReceiver: (TaskState) -> Unit): Completable {
        val updateStream = controlledDatabase.structureReady
            .flatMap {
                taskReceiver(updateCheckTask)
                downloader.downloadLastUpdateTime()
                    .subscribeOn(Schedulers.io())
                    .filter {
                        checkLastUpdateTime(it, taskReceiver, force)
                    }.flatMapObservable { time ->
                        // The server's time is stored once its data is saved, so a failed
                        // download is tried again.
                        downloader.download().flatMapObservable { saver.saveData(it) }
                            .doOnComplete { manager.memory.lastModifiedTime = time.lastModifiedTime }
                    }
                    .doOnNext { taskReceiver(it) }
                    .doOnComplete { setCompletedState() }
            }
            .doOnError {
                taskReceiver(errorTask)
            }
            .flatMapCompletable { Completable.complete() }
        // The connectivity check runs before updateStream is subscribed, so offline calls never
        // touch structureReady or the network.
        return checkInternetConnection()
            .flatMapCompletable {
                if (!it) {
                    taskReceiver(errorTask)
                    throw IllegalStateException(errorTask.message)
                } else {
                    updateStream
                }
            }
    }

    // Aborts the update stream with an exception when no newer data is available and the update is not forced
    internal fun checkLastUpdateTime(
        it: UpdateTimeModel,
        taskStateReceiver: (TaskState) -> Unit,
        force: Boolean
    ): Boolean {
        // For example, a server time of 200 against a stored 150 passes and reports downloadTask.
        // With 150 against 150 and no force, it marks the data complete, reports
        // updateNotNeededTask and throws.
        return (it.lastModifiedTime > manager.memory.lastModifiedTime || force).also { updateNeeded ->
            if (!updateNeeded) {
                setCompletedState()
                taskStateReceiver(updateNotNeededTask)
                throw IllegalStateException(updateNotNeededTask.message)
            } else taskStateReceiver(downloadTask)
        }
    }


    /**
     * Parses the bundled data file synchronously inside the flatMap. It skips work when the
     * emitted value says the data is ready, unless forced.
     */
    fun updateFromAssets(
        force: Boolean = false,
        taskReceiver: ((TaskState) -> Unit)? = null
    ): Completable {
        return controlledDatabase.structureReady
            .flatMap {
                if (it.dataReady && !force) {
                    taskReceiver?.invoke(updateNotNeededTask)
                    // An empty stream still completes, so setCompletedState runs even when nothing
                    // was parsed.
                    Observable.empty<TaskState>()
                } else {
                    taskReceiver?.invoke(parsingDataTask)

                    val result = TreespotParser.parseIntoUpdateModel(
                        assetsReader.read(
                            controlledDatabase.databaseSettings.databaseDataFile
                        )
                    )

                    // Any non-data result, either an Error or a structure result, ends the stream
                    // with errorTask's message.
                    when (result) {
                        is DatabaseFetchResult.DataFetchSuccess -> saver.saveData(result.data)
                        else -> throw IllegalStateException(errorTask.message)
                    }
                }
            }
            .doOnNext { taskReceiver?.invoke(it) }
            .doOnComplete { setCompletedState() }
            .doOnError { taskReceiver?.invoke(errorTask) }
            .flatMapCompletable { Completable.complete() }
    }

    /**
     * Flags both data and structure as saved under the database name in the manager's memory
     * before the state is published.
     */
    internal fun setCompletedState() {
        manager.memory.setDatabaseDataSaved(
            controlledDatabase.databaseSettings.dataBaseName,
            true
        )
        manager.memory.setDatabaseStructureSaved(
            controlledDatabase.databaseSettings.dataBaseName,
            true
        )


        controlledDatabase.setDatabaseState(successState)
    }


    companion object {
        val updateCheckTask = TaskState(
            message = "Sprawdzanie konieczności aktualizacji",
            progress = 100,
            showInProgressBar = true
        )
        val updateNotNeededTask = TaskState(
            message = "Aktualizacja nie była konieczna",
            progress = 100,
            showInProgressBar = false
        )

        val parsingDataTask = TaskState(
            message = "Przygotowywanie danych lokalnych",
            progress = 100,
            showInProgressBar = true
        )

        val downloadTask = TaskState(
            message = "Pobieranie danych",
            progress = 100,
            showInProgressBar = true
        )


        /**
         * Unlike the other tasks, this one sets only a message.
         */
        val errorTask = TaskState(
            message = "Wystąpił błąd podczas aktualizacji"
        )
 val successState =
            DatabaseState(true, true)
    }
}
