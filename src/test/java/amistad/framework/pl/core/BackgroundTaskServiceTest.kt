/*
 * Tests a background task service under Robolectric through its update notification. The first
 * test has a download task that reports 50% and then waits on a latch, and a second task that
 * fails while a switch is set. It checks the progress notification, its cancel and retry actions,
 * and that the service stops itself. The tasks read the companion's latch and switch when they
 * run, so each test sets them before starting the service. waitFor polls a condition while
 * draining the main looper, because the service's work arrives there asynchronously.
 */
package amistad.framework.pl.core

import amistad.framework.pl.core.extensions.putTask
import amistad.framework.pl.core.taskSystem.AbstractBackgroundTaskService
import amistad.framework.pl.core.taskSystem.AbstractSimpleTaskService
import amistad.framework.pl.core.taskSystem.Task
import amistad.framework.pl.core.taskSystem.TaskState
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.NotificationCompat
import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class BackgroundTaskServiceTest {

    class DownloadService : AbstractBackgroundTaskService() {
        override val notificationProvider: (String) -> NotificationCompat.Builder = { channel ->
            NotificationCompat.Builder(this, channel).setSmallIcon(R.drawable.ic_error).setContentTitle("update")
        }

        /**
         * Each task is a function that takes a state pusher and returns the Completable to run,
         * paired with its name.
         */
        override fun loadTaskList(): List<Task> = listOf(
                { push: (TaskState) -> Unit ->
                    Completable.fromAction {
                        push(TaskState("downloading", progress = 50))
                        // The task stays at 50% until the test counts the latch down, so the test
                        // can inspect the notification mid-run. With the default count of 0, await
                        // returns at once.
                        halfway.await()
                    }
                } to "download",
                { _: (TaskState) -> Unit ->
                    if (failSwitch) Completable.error(IOException("no network")) else Completable.complete()
                } to "switch")

        companion object {
            var halfway = CountDownLatch(0)
            // The task reads this switch only when it runs, so turning it off before a retry makes
            // that retry succeed.
            var failSwitch = false
        }
    }

    /** A service of single tasks, as the router's, whose task fails. */
    class FailingService : AbstractSimpleTaskService() {
        override fun loadTaskList(): List<Task> = listOf({ _: (TaskState) -> Unit -> Completable.error(IOException("no data")) } to "router")
        override fun onTaskChanged(task: TaskState) {}
    }

    private val notificationManager =
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val notification: Notification?
        get() = shadowOf(notificationManager).getNotification(AbstractBackgroundTaskService.UPDATE_NOTIFICATION_ID)

    /**
     * Gives up after ten seconds: check then throws an IllegalStateException with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Drains posted main-looper work between polls; without it, updates posted to the main
            // thread would never arrive.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Starts the service with flags 0 and start id 1. Later starts use id 2 on the same
     * controller.
     */
    private fun start(extras: Bundle) = Robolectric.buildService(DownloadService::class.java, Intent().putExtras(extras))
            .create().startCommand(0, 1)

    private val Notification.text get() = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun progressShowsAndAFailureOffersRetryOfTheUnfinishedTasks() {
        DownloadService.halfway = CountDownLatch(1)
        DownloadService.failSwitch = true
        // Only the download task blocks on the latch, and the switch task fails because failSwitch
        // is set.
        val controller = start(Bundle().putTask("download", 2).putTask("switch", 1))

        waitFor { notification?.text == "downloading" }
        assertEquals(50, notification!!.extras.getInt(Notification.EXTRA_PROGRESS))
        assertEquals(NotificationManager.IMPORTANCE_LOW, notificationManager.getNotificationChannel(notification!!.channelId).importance)
        // While a task runs, the notification offers a single action, with this title.
        assertEquals(listOf("Anuluj"), notification!!.actions.map { it.title.toString() })

        DownloadService.halfway.countDown()
        // A second action appears only after the failure, once the latch lets the download finish.
        waitFor { notification?.actions?.size == 2 }
        assertEquals("Wystąpił błąd", notification!!.text)
        val retry = shadowOf(notification!!.actions[1].actionIntent).savedIntent
        // The retry intent carries 0 for download, 1 for the failed switch and 1 under "retry",
        // where the start carried 2 and 1.
        assertEquals(listOf(0, 1, 1), listOf("download", "switch", "retry").map { retry.extras!!.getInt(it) })

        DownloadService.failSwitch = false
        // The saved retry intent is delivered back to the same service instance, as a tap on the
        // notification action would deliver it.
        controller.withIntent(retry).startCommand(0, 2)
        waitFor { shadowOf(controller.get()).isStoppedBySelf }
    }

    @Test
    fun aFailingSimpleTaskStopsItsService() {
        val controller = Robolectric.buildService(FailingService::class.java, Intent().putExtras(Bundle().putTask("router")))
                .create().startCommand(0, 1)
        waitFor { shadowOf(controller.get()).isStoppedBySelf }
    }

    @Test
    fun cancelStopsTheServiceAndRemovesTheNotification() {
        DownloadService.halfway = CountDownLatch(1)
        val controller = start(Bundle().putTask("download"))
        waitFor { notification?.text == "downloading" }

        val cancel = shadowOf(notification!!.actions[0].actionIntent).savedIntent
        controller.withIntent(cancel).startCommand(0, 2)
        // The latch is released only after the cancel, and the assertions follow without any
        // waiting. So the stop and the removal of the notification must both be done by the time
        // startCommand returns.
        DownloadService.halfway.countDown()

        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertNull(notification)
    }
}
