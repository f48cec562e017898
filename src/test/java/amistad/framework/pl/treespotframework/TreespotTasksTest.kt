/*
 * Runs tasks from DefaultTaskFactory to their end under Robolectric and then checks what they
 * changed. The tests use the class-wide TestDatabase server rule. Each task is a function that
 * takes a TaskState listener and returns a Completable. The private run helper subscribes to it,
 * turns the main looper until it ends, and asserts that it completed. One test downloads into the
 * worker database and checks that the current database is replaced only when the server has newer
 * data. The other test caches one picture on disk and checks that the clear-cache task deletes it.
 */
package amistad.framework.pl.treespotframework

import amistad.framework.pl.core.taskSystem.TaskState
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.converters.SimpleItemConverter
import amistad.framework.pl.treespotframework.imageManager.ImageSize
import amistad.framework.pl.treespotframework.repository.ItemRepository
import amistad.framework.pl.treespotframework.tasks.DefaultTaskFactory
import android.os.Looper
import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.database.TestDatabase
import pl.norririo.framework.database.databaseManager.DatabaseManager
import java.io.File
import java.time.Duration

/** The task factory's tasks as BackgroundTaskService runs them, against the data server stand-in. */
@RunWith(RobolectricTestRunner::class)
class TreespotTasksTest {

    companion object {
        @get:ClassRule
        @JvmStatic
        val server = TestDatabase.ServerForApp()
    }

    /** Runs a task to its end while the main looper turns, as the service's thread would. */
    private fun run(task: ((TaskState) -> Unit) -> Completable, states: MutableList<TaskState> = mutableListOf()) {
        // test() subscribes at once, so the task starts here, and each state it reports is
        // appended to states in order.
        val observer = task { states.add(it) }.test()
        val deadline = System.currentTimeMillis() + 20_000
        // The loop stops on the first completion or error; a task that does neither within 20 s
        // falls through to assertComplete and fails there, as an error also does.
        while (observer.completions() + observer.errorCount() == 0L && System.currentTimeMillis() < deadline) {
            // Each round moves the looper clock on by 50 ms, and the real 20 ms sleep gives work
            // on other threads time to post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        observer.assertComplete()
    }

    @Test
    fun theDatabaseDownloadFillsTheWorkerAndSwitchesOnlyWhenTheServerHasNewerData() {
        val manager = DatabaseManager.preparedInstance
        // The download writes into the worker database, so the test first blocks until its
        // structure is ready.
        manager.workerDatabase.structureReady.blockingFirst()
        val before = manager.currentDatabase
        val states = mutableListOf<TaskState>()
        run(DefaultTaskFactory.downloadDatabase(manager.workerDatabase), states)
        assertTrue(states.isNotEmpty())
        assertNotSame(before, manager.currentDatabase)
        // A fresh repository reads item 201, so the expected name can only come from the database
        // that is current after the switch.
        val items = ItemRepository(SimpleItemConverter()).getAndConvertItem(ItemRepository(SimpleItemConverter()).createSqlById(201)).blockingGet()
        assertEquals("Tarnica", items.name)
        // The server's data is no newer now: nothing is switched.
        val switched = manager.currentDatabase
        // No state list is passed here: this second run only has to complete, and the identity
        // check after it shows that nothing was swapped.
        run(DefaultTaskFactory.downloadDatabase(manager.workerDatabase))
        assertSame(switched, manager.currentDatabase)
    }

    @Test
    fun clearingTheImageCacheRemovesDownloadedPictures() {
        val url = TreespotApplication.imageManager.getItemPictureUrl(1, ImageSize.SMALL)
        TreespotApplication.imageManager.downloadOnly(url).blockingGet()
        // listFiles() returns null when the cache directory is missing, and the !! makes the test
        // fail there; otherwise the first file stands for the downloaded picture.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "image_manager_disk_cache").listFiles()!!.first()
        assertTrue(file.exists())
        run(DefaultTaskFactory.clearImageCache())
        assertTrue(!file.exists())
    }
}
