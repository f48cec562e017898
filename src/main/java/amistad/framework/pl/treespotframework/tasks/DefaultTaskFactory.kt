/*
 * Builds the task steps of the data-update pipeline. Each function returns a lambda that takes a
 * TaskState receiver and returns a Completable, so a caller can run the step and get progress
 * reports along the way. Router preparation waits for the database to signal that data is ready.
 * The database step commits and switches the database only when a real update happened. The image
 * and offline-map steps keep their counters inside the lambda, so each run starts fresh, and they
 * report progress only after it has grown by at least 4.
 */
package amistad.framework.pl.treespotframework.tasks

import amistad.framework.pl.core.taskSystem.TaskState
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.constants.Constants
import library.admistad.pl.map_library.LayerPicker.OsmProvider.OSMTileProvider
import amistad.framework.pl.treespotframework.imageManager.ImageSize
import amistad.framework.pl.treespotframework.repository.MultimediaRepository
import amistad.framework.pl.treespotframework.repository.RouterRepository
import com.bumptech.glide.Glide
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.InterruptedIOException
import pl.norririo.framework.database.colorParams.ColorParamMemory
import pl.norririo.framework.database.databaseManager.ControlledDatabase
import pl.norririo.framework.database.databaseManager.DatabaseManager
import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.database.taskStates.downloadingOfflineMapsTask
import pl.norririo.framework.database.taskStates.downloadingPhotoTask
import pl.norririo.framework.database.taskStates.preparingRouterTask
import pl.norririo.framework.database.taskStates.routerReadyTask
import pl.norririo.framework.database.types.MultimediaType
import pl.norririo.framework.database.updateService.UpdateFinishedGateway
import pl.norririo.framework.database.updater.DatabaseUpdater
import pl.norririo.framework.database.updater.OfflineMapsUpdater
import pl.norririo.framework.database.updater.download.Downloader

class DefaultTaskFactory {
    companion object {

        /**
         * The "preparing" state is sent as soon as the lambda is invoked, before anyone
         * subscribes. Each dataReady emission loads the router ingredients and builds a router,
         * and "router ready" is reported only when dataReady completes and every router build has
         * finished.
         */
        fun prepareRouterTask(database: ControlledDatabase): ((TaskState) -> Unit) -> Completable = { taskStateReceiver ->
            val routerRepository = RouterRepository()
            taskStateReceiver(preparingRouterTask.copy(showInProgressBar = false))
            database.dataReady.subscribeOn(Schedulers.computation())
                .flatMapSingle { routerRepository.loadRouterIngredients() }
                .flatMapCompletable { TreespotApplication.controlledRouter.createRouter(it) }
                .doOnComplete { taskStateReceiver(routerReadyTask.copy(showInProgressBar = false)) }
        }

        /**
         * Ignores the receiver and reports no progress. The downloaded parameters are stored
         * globally in ColorParamMemory only on success, and any download error fails the
         * Completable.
         */
        fun downloadSegmentColorParams(): ((TaskState) -> Unit) -> Completable = {
            Downloader.createForApi(TreespotApplication.settings.baseUrl)
                .downloadParams()
                .doOnSuccess { ColorParamMemory.params = it }.toCompletable()
        }

        /**
         * startControlledUpdate runs when the lambda is invoked, not on subscription, so the
         * update has already begun before the returned Completable is subscribed.
         */
        fun downloadDatabase(database: ControlledDatabase): ((TaskState) -> Unit) -> Completable = { taskStateReceiver ->
            val databaseUpdater = DatabaseUpdater(database)
            var receivedUpdateNotNeeded = false
            database.startControlledUpdate()
            databaseUpdater.updateFromApi(false, taskStateReceiver)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext {
                    // "No update needed" arrives as an error and is recognised only by its
                    // message. It is turned into a normal completion, and the flag makes the
                    // completion handler skip the commit. Any other error is rethrown as an
                    // IllegalStateException, so the Completable fails.
                    if (it.message == DatabaseUpdater.updateNotNeededTask.message) {
                        receivedUpdateNotNeeded = true
                        Completable.complete()
                    } else
                        throw IllegalStateException(it.toString())
                }
                .doOnComplete {
                    // Runs on the main thread because of observeOn. The order matters: commit,
                    // switch the in-memory database, announce UPDATE_FINISHED, switch the
                    // database, then announce ACTION_DATABASE_SWITCHED, so listeners hear that the
                    // update finished before the switch takes place.
                    if (receivedUpdateNotNeeded.not()) {
                        database.commitControlledUpdate()
                        val preparedInstance = DatabaseManager.preparedInstance
                        preparedInstance.switchDatabaseInMemory()
                        UpdateFinishedGateway.pushNewUpdateResult(UpdateFinishedGateway.UPDATE_FINISHED)
                        preparedInstance.switchDatabase()
                        UpdateFinishedGateway.pushNewUpdateResult(UpdateFinishedGateway.ACTION_DATABASE_SWITCHED)
                    }
                }
                .subscribeOn(Schedulers.io())
        }

        /**
         * photosToDownloadCount stays -1 until the query succeeds, and then it is set to twice the
         * number of images. For example, 10 images give a total of 20, and the first emission is
         * reported as 1 of 20.
         */
        fun downloadImages(): ((TaskState) -> Unit) -> Completable = { receiver ->
            var photosToDownloadCount = -1
            var photosDownloaded = 1
            var lastProgress = -1

            MultimediaRepository().getAndConvertItems(MultimediaSqlBuilder().withType().buildSql(false))
                .map { it.filter { it.type == MultimediaType.IMAGE || it.type == MultimediaType.OLD_PHOTO } }
                .doAfterSuccess { photosToDownloadCount = it.size * 2 } //double - x small and medium urls
                .flatMapObservable { Observable.fromIterable(it) }
                .concatMapDelayError { multimedia ->
                    TreespotApplication.imageManager.let {
                        // concatMapDelayError handles one multimedia item at a time. It postpones
                        // any error until every item has been tried, so a single failed image does
                        // not stop the rest.
                        val xSmallImageUrl = multimedia.getUrl(ImageSize.XSMALL)
                        val mediumImageUrl = multimedia.getUrl(ImageSize.MEDIUM)
                        Observable.concat(
                            it.downloadOnly(xSmallImageUrl).toObservable(),
                            it.downloadOnly(mediumImageUrl).toObservable()
                        )
                    }
                }
                .doOnNext {
                    // Passes the counter's value before the increment, so the first report uses 1.
                    // The first report is always sent because lastProgress starts at -1.
                    val progress = TaskState.calcProgress(photosDownloaded++, photosToDownloadCount)
                    // report progress only in steps of at least 4
                    if (progress - lastProgress >= 4 || lastProgress == -1) {
                        receiver(downloadingPhotoTask.copy(progress = progress))
                        lastProgress = progress
                    }

                }
                .flatMapCompletable { Completable.complete() }
                .subscribeOn(Schedulers.computation())
        }

        /**
         * Ignores the receiver. The Glide disk cache must be cleared off the main thread, which is
         * why the step subscribes on the computation scheduler.
         */
        fun clearImageCache(): ((TaskState) -> Unit) -> Completable = {
            Completable.create { emitter ->
                Glide.get(TreespotApplication.application).clearDiskCache()
                emitter.onComplete()
            }.subscribeOn(Schedulers.computation())
        }

        /**
         * The tile source is the server from the system property, or the OpenStreetMap default,
         * with a "%d/%d/%d.png" pattern appended.
         */
        fun downloadOfflineMaps(): ((TaskState) -> Unit) -> Completable = { receiver ->
            var tilesToDownload = 1
            var lastProgress = -1
            Completable.create { emitter ->
                val mapUpdater = OfflineMapsUpdater(
                    tileSource = (System.getProperty(OSMTileProvider.TILE_SERVER_SETTING) ?: "http://%s.tile.openstreetmap.org/") + "%d/%d/%d.png",
                    tileName = Constants.Urls.MAPNIK_NAME,
                    mapBounds = TreespotApplication.settings.offlineMapsBounds,
                    minZoom = TreespotApplication.settings.minOfflineMapsZoom,
                    maxZoom = TreespotApplication.settings.maxOfflineMapsZoom
                )
                val mapTileUrlList = mapUpdater.getMapTileUrlList()
                mapTileUrlList.forEach { tileUrl ->
                    val progress = TaskState.calcProgress(tilesToDownload++, mapTileUrlList.size)

                    // report progress only in steps of at least 4
                    if (progress - lastProgress >= 4 || lastProgress == -1) {
                        receiver(downloadingOfflineMapsTask.copy(progress = progress))
                        lastProgress = progress
                    }
                    // An interrupted tile download is logged and ends the task, as it was disposed;
                    // any other exception fails the Completable.
                    try {
                        mapUpdater.download(TreespotApplication.application, tileUrl)
                    } catch (exc: InterruptedIOException) {
                        println("Map downloading stopped")
                        return@create
                    }
                }
                // Completion is signalled only after every tile in the list has been downloaded,
                // one after another on the same thread.
                emitter.onComplete()
            }.subscribeOn(Schedulers.computation())
        }

    }
}
