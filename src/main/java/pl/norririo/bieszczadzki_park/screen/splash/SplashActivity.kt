/*
 * Splash screen that starts the background work needed before the app opens, then hands over to
 * the intro screen. The base splash activity gets the service class, the database update call and
 * the finish hook from this class. initStartTasks sends the task bundle to BackgroundTaskService.
 * When onFinished runs, the task stack is cleared and the intro screen is opened.
 */
package pl.norririo.bieszczadzki_park.screen.splash

import amistad.framework.pl.core.extensions.putTask
import amistad.framework.pl.core.taskSystem.TaskConstants
import amistad.framework.pl.core.taskSystem.TaskState
import amistad.framework.pl.treespotframework.defaultScreenImplementation.splash.AbstractSplashActivity
import amistad.framework.pl.treespotframework.extensions.startWithDefaultAnimation

import android.os.Bundle

import io.reactivex.Completable

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.intro.IntroActivity
import pl.norririo.bieszczadzki_park.service.BackgroundTaskService
import pl.norririo.framework.database.updater.DatabaseUpdater

class SplashActivity : AbstractSplashActivity() {

    override val layoutId: Int = R.layout.activity_splash

    override val backgroundTaskServiceClass: Class<*> = BackgroundTaskService::class.java

    /**
     * The update is returned as a Completable, so the caller learns only whether it completed or
     * failed.
     */
    override fun executeUpdate(updater: DatabaseUpdater): Completable = updater.updateFromAssets(false)

    override fun onFinished() {
        // Finishing the affinity before the new start removes the splash and any activities under
        // it, so Back cannot return here.
        finishAffinity()
        startWithDefaultAnimation(IntroActivity::class.java)
    }

    /**
     * The tasks go to the service in one bundle and start together.
     */
    override fun initStartTasks() {
        // Unlike the other two task keys, the colour-parameter key is a literal and does not come
        // from TaskConstants.
        val bundle = Bundle()
            .putTask(TaskConstants.UPDATE_DATABASE_TASK, 1)
            .putTask("downloadSegmentColorParams", 1)
            .putTask(TaskConstants.CREATE_ROUTER_TASK, 2)
        BackgroundTaskService.start(this, bundle)
    }

    override fun onDatabaseUpdateStateChanged(state: TaskState) {
        // Not used here
    }
}
