/*
 * Runs the app's background work as an Android service built on AbstractBackgroundTaskService,
 * giving the base class a notification builder factory and a list of named tasks. Callers start it
 * through the companion start method, whose Bundle travels with the service intent.
 */
package pl.norririo.bieszczadzki_park.service

import amistad.framework.pl.core.staticFactories.IntentFactory
import amistad.framework.pl.core.taskSystem.Task
import amistad.framework.pl.core.taskSystem.AbstractBackgroundTaskService
import amistad.framework.pl.core.taskSystem.TaskConstants
import amistad.framework.pl.core.taskSystem.TaskState
import amistad.framework.pl.treespotframework.tasks.DefaultTaskFactory
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import io.reactivex.Completable
import pl.norririo.bieszczadzki_park.R
import pl.norririo.framework.database.databaseManager.DatabaseManager

class BackgroundTaskService : AbstractBackgroundTaskService() {
    /**
     * Called with a channel id, it builds a fresh builder tinted with the accent color. The logo
     * bitmap is decoded again on every call, since nothing is cached here.
     */
    override val notificationProvider: (channelId: String) -> NotificationCompat.Builder = {
        NotificationCompat.Builder(this, it)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setSmallIcon(R.drawable.search_icon)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo))
    }

    /**
     * Each entry pairs a task builder with its name. The builder takes the state callback and
     * hands it to the factory task. Databases are read from DatabaseManager.preparedInstance only
     * when a builder runs, not when this list is built.
     */
    override fun loadTaskList(): List<Task> {
        // Most names are TaskConstants values, but the segment color entry uses a plain string
        // literal, so any lookup by name must match that exact text. Each lambda creates its
        // factory task when called and invokes it at once with the receiver.
        return listOf<Task>(
                { receiver: (TaskState) -> Unit -> DefaultTaskFactory.clearImageCache().invoke(receiver) } to TaskConstants.CLEAR_IMAGE_CACHE,
                { receiver: (TaskState) -> Unit -> DefaultTaskFactory.downloadDatabase(DatabaseManager.preparedInstance.workerDatabase).invoke(receiver) } to TaskConstants.UPDATE_DATABASE_TASK,
                { receiver: (TaskState) -> Unit -> DefaultTaskFactory.downloadSegmentColorParams().invoke(receiver) } to "downloadSegmentColorParams",
                { receiver: (TaskState) -> Unit -> DefaultTaskFactory.downloadImages().invoke(receiver) } to TaskConstants.DOWNLOAD_PICTURES_TASK,
                { receiver: (TaskState) -> Unit -> DefaultTaskFactory.downloadOfflineMaps().invoke(receiver) } to TaskConstants.DOWNLOAD_MAP_TASK,
                { receiver: (TaskState) -> Unit -> DefaultTaskFactory.prepareRouterTask(DatabaseManager.preparedInstance.currentDatabase).invoke(receiver) } to TaskConstants.CREATE_ROUTER_TASK)
    }

    companion object {
        /**
         * Wraps the bundle in an explicit intent for this service class through IntentFactory and
         * starts it with the given context.
         */
        fun start(context: Context, bundle: Bundle) {
            context.startService(IntentFactory.createWithBundle(context, BackgroundTaskService::class.java, bundle))
        }
    }
}
