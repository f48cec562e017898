/*
 * Owns the database helpers and gates queries on them: createDatabase builds a helper, starts
 * structure creation through DatabaseCreator and publishes each DatabaseState through a
 * BehaviorSubject. Queries passed to useDatabase run at once when a helper is set, otherwise they
 * wait in databaseRunnables until onDatabaseReady drains them. startControlledUpdate clears only
 * the query helper, so new queries queue while useUpdateDatabase keeps using the update helper;
 * commitControlledUpdate restores it and runs the queue.
 */
package pl.norririo.framework.database.databaseManager

import amistad.framework.pl.core.taskSystem.TaskState
import android.app.Application
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.database.exception.QueryOnMainThreadException
import pl.norririo.framework.database.main.DatabaseSettings
import pl.norririo.framework.database.main.TreespotDatabaseHelper
import pl.norririo.framework.database.updater.state.DatabaseState

class ControlledDatabase(val databaseSettings: DatabaseSettings) {
    internal var treespotDatabaseHelper: TreespotDatabaseHelper? = null
    internal var treespotDatabaseUpdateHelper: TreespotDatabaseHelper? = null
    /**
     * Queued queries, run in order and then cleared by onDatabaseReady.
     */
    private val databaseRunnables: MutableList<(TreespotDatabaseHelper) -> Unit> = mutableListOf()

    private var currentState = DatabaseState()
    /**
     * A BehaviorSubject replays the latest state, so subscribers arriving after creation still
     * receive it.
     */
    private val currentStateSubject: Subject<DatabaseState> = BehaviorSubject.create<DatabaseState>()
    val currentStateEmitter: Observable<DatabaseState> = currentStateSubject
    val databaseTaskStateEmitter: Subject<TaskState> = BehaviorSubject.create()
    val structureReady: Observable<DatabaseState>
        get() = currentStateEmitter.takeUntil(Predicate { it.structureReady }).filter { it.structureReady }
    val dataReady: Observable<DatabaseState>
        get() = currentStateEmitter.takeUntil(Predicate { it.dataReady }).filter { it.dataReady }

    fun setDatabaseState(state: DatabaseState) {
        currentState = state
        currentStateSubject.onNext(state)
    }

    internal fun createDatabase(application: Application) {
        val databaseHelper = TreespotDatabaseHelper(application.applicationContext, databaseSettings)
        // Creation runs on an IO thread, so the code below continues without waiting; any error
        // resets the state to the default, not-ready value.
        DatabaseCreator(databaseSettings, databaseHelper, application)
                .updateStructureFromAssets({ databaseTaskStateEmitter.onNext(it) })
                .subscribeBy(
                        onNext = {
                            setDatabaseState(it)
                        },
                        onError = { setDatabaseState(DatabaseState()) }
                )
        // Set before the structure may exist, so queued queries run on this thread straight away
        // through onDatabaseReady.
        treespotDatabaseHelper = databaseHelper
        treespotDatabaseUpdateHelper = databaseHelper
        onDatabaseReady(databaseHelper)
    }

    fun useDatabase(executor: (TreespotDatabaseHelper) -> Unit) {
        // Only the query path is guarded; useUpdateDatabase does no thread check.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            throw QueryOnMainThreadException("Executing query on Main thread is illegal!")
        }
        // Queue the query until a database helper becomes available
        treespotDatabaseHelper?.let(executor) ?: { databaseRunnables.add(executor) }()
    }

    internal fun useUpdateDatabase(executor: (TreespotDatabaseHelper) -> Unit) {
        treespotDatabaseUpdateHelper?.let(executor) ?: { databaseRunnables.add(executor) }()
    }

    private fun onDatabaseReady(database: TreespotDatabaseHelper) {
        databaseRunnables.forEach { it(database) }
        databaseRunnables.clear()
    }

    fun startControlledUpdate() {
        // Until commitControlledUpdate, useDatabase queues queries while useUpdateDatabase still
        // runs them.
        treespotDatabaseHelper = null
    }

    fun commitControlledUpdate() {
        treespotDatabaseHelper = treespotDatabaseUpdateHelper
        // Queries queued during the update run now on the update helper.
        treespotDatabaseHelper?.let(::onDatabaseReady)
    }
}
