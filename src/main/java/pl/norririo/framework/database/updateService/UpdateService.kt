/*
 * Base for an Android lifecycle service that runs a controlled database update under a foreground
 * notification. startUpdate begins the update and moves the service to the foreground;
 * onUpdateFinished stops the service, commits the update, switches the prepared database in
 * memory, pushes UPDATE_FINISHED through UpdateFinishedGateway and cancels the notification.
 * Subclasses supply notificationProvider, and createNotificationChannel registers the channel on
 * Android O and later.
 */
package pl.norririo.framework.database.updateService

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.arch.lifecycle.LifecycleService
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.notificationManager
import pl.norririo.framework.database.databaseManager.ControlledDatabase
import pl.norririo.framework.database.databaseManager.DatabaseManager

@Deprecated(message = "do usunięcia")
abstract class UpdateService : LifecycleService() {
    companion object {
        const val UPDATE_SERVICE = "updateService"
        /**
         * Shared by startForeground and the cancel in onUpdateFinished, so both act on the same
         * notification.
         */
        const val UPDATE_NOTIFICATION_ID = 1
        const val CHANNEL_ID: String = "executeOnAllChildViews"
    }

    abstract val notificationProvider: (String) -> NotificationCompat.Builder
    /**
     * Cleared in onDestroy; clear disposes current subscriptions but leaves the container usable.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startObservingStateEmitter(
        database: ControlledDatabase,
        notificationBuilder: NotificationCompat.Builder
    ) {
    }

    private fun onUpdateFailed() {
        stopSelf()
    }

    private fun startUpdate(
        database: ControlledDatabase,
        notificationBuilder: NotificationCompat.Builder
    ) {
        database.startControlledUpdate()
        startForeground(UPDATE_NOTIFICATION_ID, notificationBuilder.build())
    }

    open fun createNotificationChannel(): String {
        // Notification channels exist only from API 26; older versions skip creation but still get
        // CHANNEL_ID back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "My Background Service"
            val chan = NotificationChannel(
                CHANNEL_ID,
                channelName, NotificationManager.IMPORTANCE_NONE
            )
            chan.lightColor = Color.BLUE
            chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val manager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(chan)
        }
        return CHANNEL_ID
    }

    private fun onUpdateFinished(database: ControlledDatabase) {
        println("UPDATE WAS FINISHED!")
        stopSelf()
        database.commitControlledUpdate()
        DatabaseManager.preparedInstance.switchDatabaseInMemory()
        // UPDATE_FINISHED is pushed only after the commit and the in-memory switch have returned,
        // so subscribers reacting to it run after both calls.
        UpdateFinishedGateway.pushNewUpdateResult(UpdateFinishedGateway.UPDATE_FINISHED)
        // The notification shown by startUpdate.
        notificationManager.cancel(UPDATE_NOTIFICATION_ID)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
