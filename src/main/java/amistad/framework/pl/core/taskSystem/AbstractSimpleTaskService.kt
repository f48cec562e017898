/*
 * Runs a list of tasks chosen from the intent's extras as a started service, in order. It forwards
 * each task's progress through the shared background emitter and stops itself when the chain ends.
 * onCreate subscribes to that emitter on the main thread and hands every state to onTaskChanged.
 * onStartCommand either cancels or builds and runs a new chain. Both subscriptions are kept so
 * that a cancel request and onDestroy can dispose them.
 */
package amistad.framework.pl.core.taskSystem

import amistad.framework.pl.core.extensions.getTask
import android.content.Intent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

abstract class AbstractSimpleTaskService : BaseAbstractTaskService() {

    protected var stateDisposable: Disposable? = null
    protected var tasksDisposable: Disposable? = null

    override fun onCreate() {
        super.onCreate()

        stateDisposable = TaskEmitter.BackgroundTaskEmitter.emitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onTaskChanged(it)
            }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) return super.onStartCommand(intent, flags, startId)

        // A cancel request disposes both subscriptions, including the state listener, before
        // stopping the service.
        if (intent.extras.getTask(TaskConstants.CANCEL) > 0) {
            clearDisposables()
            stopTaskService()
            return super.onStartCommand(intent, flags, startId)
        }

        val tasks = pickTasks(intent.extras)

        // A new start replaces any running chain rather than queueing behind it.
        tasksDisposable?.dispose()
        tasksDisposable = Observable.fromIterable(tasks)
            .subscribeOn(Schedulers.computation())
            .concatMapDelayError { (action, name) ->
                action { TaskEmitter.BackgroundTaskEmitter.pushTaskState(it) }
                    .toSingleDefault(name)
                    .toObservable()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    TaskEmitter.BackgroundTaskEmitter.pushTaskState(errorTask)
                    stopTaskService()
                },
                onComplete = {
                    stopTaskService()
                })

        return super.onStartCommand(null, flags, startId)
    }

    override fun stopTaskService() {
        stopSelf()
    }

    abstract fun onTaskChanged(task: TaskState)

    override fun clearDisposables() {
        stateDisposable?.dispose()
        tasksDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearDisposables()
    }


}
