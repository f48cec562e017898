/*
 * Chooses which tasks a lifecycle-aware service should run from the start intent's extras, and
 * leaves task loading, cleanup and stopping to subclasses.
 */
package amistad.framework.pl.core.taskSystem

import amistad.framework.pl.core.extensions.getTask
import android.arch.lifecycle.LifecycleService
import android.os.Bundle

abstract class BaseAbstractTaskService : LifecycleService() {

    protected abstract fun loadTaskList(): List<Task>

    /**
     * With START_ALL above zero, the full list runs in load order. Otherwise only tasks whose key
     * has a value above zero run, highest value first.
     */
    open fun pickTasks(extras: Bundle): List<Task> =
            if (extras.getTask(TaskConstants.START_ALL) > 0)
                loadTaskList()
            else
                loadTaskList()
                        .filter { task -> extras.getTask(task.second) > 0 }
                        .sortedWith(Comparator { t1, t2 ->
                            extras.getTask(t2.second).compareTo(extras.getTask(t1.second))
                        })


    override fun onDestroy() {
        super.onDestroy()
        clearDisposables()
    }

    abstract protected fun clearDisposables()

    abstract protected fun stopTaskService()
}
