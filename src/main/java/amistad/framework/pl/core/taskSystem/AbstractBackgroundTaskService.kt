/*
 * Runs a batch of background tasks inside a foreground service and shows their progress in one
 * notification with cancel and retry actions. Each start command picks tasks from the intent
 * extras and runs them one after another on a computation thread. As each task finishes, its name
 * is removed from a working list. Tasks push progress states through the shared background
 * emitter, and these are written into the notification on the main thread. After an error, the
 * names still left are packed into a retry intent, while a cancel intent disposes both
 * subscriptions and stops the service.
 */
package amistad.framework.pl.core.taskSystem

import amistad.framework.pl.core.R
import amistad.framework.pl.core.extensions.getTask
import amistad.framework.pl.core.extensions.putTask

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.notificationManager

abstract class AbstractBackgroundTaskService : BaseAbstractTaskService() {

    /**
     * Kept so that a later start, a cancel or clearDisposables can drop the running subscriptions.
     */
    protected var tasksDisposable: Disposable? = null
    protected var stateDisposable: Disposable? = null

    // a new intent targeting this service on every access
    private val thisIntent: Intent
        get() = Intent(this, this::class.java)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Signals that work is running before any branch returns, and onDestroy sends false.
        TaskEmitter.BackgroundTaskEmitter.inProgressSubject.onNext(true)

        // Without an intent there are no extras to read, so no tasks are started.
        if (intent == null) return super.onStartCommand(intent, flags, startId)

        // if this service was started only to be stopped
        if (intent.extras.getTask(TaskConstants.CANCEL) > 0) {
            // Disposing both streams first stops late task or progress events from reposting a
            // notification that is about to be cancelled.
            stateDisposable?.dispose()
            tasksDisposable?.dispose()
            stopTaskService()
            notificationManager.cancel(UPDATE_NOTIFICATION_ID)
            return super.onStartCommand(intent, flags, startId)
        }

        // if this service was started to retry the unfinished tasks
        if (intent.extras.getTask(TaskConstants.RETRY) > 0) {
            // Pushes the retry state before the tasks named in these extras are picked and run
            // again.
            TaskEmitter.BackgroundTaskEmitter.pushTaskState(retryTask)
        }

        val tasks = pickTasks(intent.extras)

        // Working copy that shrinks as tasks finish, so after an error it holds the names offered
        // by the retry button.
        val mutableTasks = tasks.toMutableList()

        val builder: NotificationCompat.Builder = notificationProvider(createChannelId())

        // This also moves the service to the foreground with the first build of the notification.
        createCancelButton(builder)

        startObservingStateEmitter(TaskEmitter.BackgroundTaskEmitter.emitter, builder)

        // Drops any batch still running from an earlier start. In the new batch, each task starts
        // only after the previous one completes, and errors are held back until the end, so tasks
        // after a failure still run. With tasks A, B and C where B fails, A and C are removed from
        // mutableTasks and the retry button offers only B.
        tasksDisposable?.dispose()

        // tasks are run one by one, each emits its name once completed
        tasksDisposable = Observable.fromIterable(tasks)
                .subscribeOn(Schedulers.computation())
                .concatMapDelayError { pair ->
                    pair.first { TaskEmitter.BackgroundTaskEmitter.pushTaskState(it) }
                            .toSingleDefault(pair.second)
                            .toObservable()
                }
                .doOnNext { name -> mutableTasks.find { it.second == name }?.let { mutableTasks.remove(it) } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            TaskEmitter.BackgroundTaskEmitter.pushTaskState(errorTask)
                            createTryAgainButton(mutableTasks.map { it.second }, builder)
                        },
                        onComplete = {
                            stopTaskService()
                        })

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Takes the channel id and returns the builder whose notification is shown and updated for the
     * whole batch.
     */
    abstract val notificationProvider: (String) -> NotificationCompat.Builder

    /**
     * On Android O and later, this registers a low-importance channel before returning its id;
     * older versions just get the id.
     */
    private fun createChannelId(): String {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val name = "My Background Service"
            val chan = NotificationChannel(BACKGROUND_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW)
            chan.lightColor = Color.BLUE
            chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(chan)
        }
        return BACKGROUND_CHANNEL_ID
    }

    override fun stopTaskService() {
        // Removes the foreground notification as well, then ends the service.
        stopForeground(true)
        stopSelf()
    }

    private fun createCancelButton(builder: NotificationCompat.Builder) {
        val thisIntent = thisIntent

        thisIntent.putExtras(Bundle().putTask(TaskConstants.CANCEL))

        // A unique action makes this a PendingIntent distinct from earlier ones, and request code
        // 1 keeps it apart from the retry intent's 0.
        thisIntent.action = System.currentTimeMillis().toString()

        val cancelActionIntent = PendingIntent.getService(this, 1, thisIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        builder.addAction(NotificationCompat.Action(0, "Anuluj", cancelActionIntent))
        // Progress and retry updates replace this same notification.
        startForeground(UPDATE_NOTIFICATION_ID, builder.build())
    }

    private fun createTryAgainButton(tasks: List<String>, builder: NotificationCompat.Builder) {
        val thisIntent = thisIntent

        // Stores every unfinished task name next to the RETRY marker, so the next start pushes the
        // retry state and finds these names in its extras.
        thisIntent.putExtras(Bundle().apply {
            tasks.forEach { this.putTask(it) }
            this.putTask(TaskConstants.RETRY)
        })
        // With a fixed action and request code 0, a later retry intent replaces this one's extras
        // through FLAG_UPDATE_CURRENT.
        thisIntent.action = "TEST"

        val retryActionIntent = PendingIntent.getService(this, 0, thisIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Added to the builder that already holds the cancel action, then posted under the same
        // id.
        builder.addAction(NotificationCompat.Action(R.drawable.ic_error, "Spróbuj ponownie", retryActionIntent))
        notificationManager.notify(UPDATE_NOTIFICATION_ID, builder.build())
    }

    private fun startObservingStateEmitter(stateEmitter: Observable<TaskState>, builder: NotificationCompat.Builder) {
        // Replaces any earlier subscription so that only one observer updates the notification.
        stateDisposable?.dispose()
        stateDisposable = stateEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe { onTaskChanged(it, builder) }
    }

    fun onTaskChanged(task: TaskState, builder: NotificationCompat.Builder) {

        // States not meant for the progress bar leave the notification unchanged.
        if (!task.showInProgressBar) return

        if (task.indeterminate) {
            builder.setProgress(1, 1, true)
        } else {
            // Progress counts out of 100, so a progress of 40 fills two fifths of the bar.
            builder.setProgress(100, task.progress, false)
        }
        builder.setContentText(task.message)
        notificationManager.notify(UPDATE_NOTIFICATION_ID, builder.build())
    }

    override fun onDestroy() {
        TaskEmitter.BackgroundTaskEmitter.inProgressSubject.onNext(false)
        super.onDestroy()
    }

    /**
     * Disposes both streams but leaves the service running.
     */
    override fun clearDisposables() {
        stateDisposable?.dispose()
        tasksDisposable?.dispose()
    }

    companion object {

        /**
         * One id shared by the foreground, progress and retry posts, so each post replaces the
         * previous one.
         */
        const val UPDATE_NOTIFICATION_ID = 2
        const val BACKGROUND_CHANNEL_ID = "backgroundChannelId"
    }
}
