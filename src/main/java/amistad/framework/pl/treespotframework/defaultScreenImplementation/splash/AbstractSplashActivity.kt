/*
 * Holds a splash screen until a database update has finished, start-up tasks have run on a
 * background thread and an embedded map view has reported it is ready. onCreate builds the layout,
 * starts all three pieces of work together, zips their results and calls onFinished on the main
 * thread one second after the last one ends. In parallel it forwards every task state emitted by
 * the current database to the subclass. Both subscriptions sit in one CompositeDisposable that
 * onDestroy clears, so neither callback fires after destruction.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.splash

import amistad.framework.pl.core.taskSystem.TaskState
import amistad.framework.pl.treespotframework.R

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.framework.database.databaseManager.DatabaseManager
import pl.norririo.framework.database.updater.DatabaseUpdater

abstract class AbstractSplashActivity : AppCompatActivity() {

    /**
     * The same database is used for the updater and for the task-state stream.
     */
    private val manager = DatabaseManager.preparedInstance

    /**
     * Protected so subclasses can add their own subscriptions, which are then cleared with the
     * rest in onDestroy.
     */
    protected val compositeDisposable = CompositeDisposable()

    open val backgroundTaskServiceClass: Class<*>? = null

    /**
     * Called on the main thread for each state the database's task-state emitter produces.
     */
    abstract fun onDatabaseUpdateStateChanged(state: TaskState)

    /**
     * The returned Completable must complete before onFinished can run; an error skips onFinished
     * and only prints the stack trace.
     */
    abstract fun executeUpdate(updater: DatabaseUpdater): Completable

    /**
     * Runs on the main thread at most once, one second after the update, the start tasks and the
     * map are all done.
     */
    abstract fun onFinished()

    /**
     * The root view of this layout must be a ViewGroup, because the dummy map layout is cast to
     * one and inflated into it.
     */
    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)

        // the dummy map layout goes into the root view of the set content
        layoutInflater.inflate(
                R.layout.dummy_map_layout,
                (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as ViewGroup
        )

        // The map gets its lifecycle onCreate here, before loadMapView asks it for the map.
        findViewById<ControlledMapView>(R.id.map_view).onCreate(savedInstanceState)

        // onFinished runs only once the update has completed and both start tasks and the map are
        // ready, then 1 second later. toSingleDefault turns the Completable into a value so it can
        // be zipped. Errors are printed, and the splash stays.
        val updateDisposable = executeUpdate(DatabaseUpdater(manager.currentDatabase))
                .toSingleDefault(true)
                .observeOn(Schedulers.io())
                .zipWith(loadComponents())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onSuccess = { onFinished() },
                        onError = {
                            it.printStackTrace()
                        })

        compositeDisposable.add(updateDisposable)

        val taskStateDisposable = manager.currentDatabase.databaseTaskStateEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onDatabaseUpdateStateChanged(it)
                }

        compositeDisposable.add(taskStateDisposable)
    }

    private fun loadComponents(): Single<Pair<Boolean, Boolean>> {
        // initStartTasks runs inside this Single, so with subscribeOn it executes on an io thread
        // and must not touch views.
        val appComponentsSingle = Single.create<Boolean> { singleEmitter ->
            initStartTasks()
            singleEmitter.onSuccess(true)
        }.subscribeOn(Schedulers.io())

        val mapViewSingle = loadMapView()

        // Emits only when both the start tasks and the map have succeeded.
        return appComponentsSingle.zipWith(mapViewSingle)
    }

    open fun initStartTasks() {
    }

    private fun loadMapView(): Single<Boolean> {
        // If the map callback never fires, this Single never emits and onFinished is never
        // reached.
        return Single.create<Boolean> { singleEmitter ->
            findViewById<ControlledMapView>(R.id.map_view).getMapAsync {
                singleEmitter.onSuccess(true)
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

}
