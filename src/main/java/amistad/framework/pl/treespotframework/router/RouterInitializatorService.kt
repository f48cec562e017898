/*
 * Runs router creation as a background task service. start() puts the CREATE_ROUTER_TASK key into
 * a Bundle and launches the service with it. loadTaskList supplies the task under that same key,
 * built by DefaultTaskFactory.prepareRouterTask against the current database, and onTaskChanged
 * prints each state the task reports.
 */
package amistad.framework.pl.treespotframework.router

import amistad.framework.pl.core.extensions.putTask
import amistad.framework.pl.core.staticFactories.IntentFactory
import amistad.framework.pl.core.taskSystem.AbstractSimpleTaskService
import amistad.framework.pl.core.taskSystem.TaskConstants
import amistad.framework.pl.core.taskSystem.TaskState
import amistad.framework.pl.treespotframework.tasks.DefaultTaskFactory
import android.content.Context
import android.os.Bundle
import io.reactivex.Completable
import pl.norririo.framework.database.databaseManager.DatabaseManager

class RouterInitializatorService : AbstractSimpleTaskService() {

    /**
     * Each entry pairs a function that takes a TaskState callback and returns a Completable with
     * the key that names the task.
     */
    override fun loadTaskList(): List<Pair<(((TaskState) -> Unit) -> Completable), String>> {
        return listOf(
            Pair({ receiver: (TaskState) -> Unit ->
                // The database is resolved only when the task actually runs
                DefaultTaskFactory.prepareRouterTask(DatabaseManager.preparedInstance.currentDatabase)(receiver)
            }, TaskConstants.CREATE_ROUTER_TASK))
    }

    override fun onTaskChanged(task: TaskState) {
        println(task)
    }

    companion object {

        fun start(context: Context) {
            // This key is the same constant that labels the task in loadTaskList.
            val bundle = Bundle().putTask(TaskConstants.CREATE_ROUTER_TASK)
            context.startService(IntentFactory.createWithBundle(context,
                RouterInitializatorService::class.java, bundle))
        }
    }
}
