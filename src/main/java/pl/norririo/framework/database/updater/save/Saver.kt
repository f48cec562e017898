/*
 * Writes downloaded UpdateModel batches into the update database and reports progress as an
 * Observable of TaskState. In one transaction, each model's table is emptied and refilled row by
 * row through doSave. After that, the controlled update is committed and a final state with
 * progress 100 is emitted. The work waits for a subscriber and then runs on the io scheduler.
 */
package pl.norririo.framework.database.updater.save

import amistad.framework.pl.core.taskSystem.TaskState

import android.annotation.SuppressLint
import android.database.SQLException

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insertOrThrow
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction

import pl.norririo.framework.database.databaseManager.ControlledDatabase
import pl.norririo.framework.database.main.TreespotDatabaseHelper
import pl.norririo.framework.database.updater.download.UpdateModel

class Saver(private val controlledDatabase: ControlledDatabase) {

    /**
     * The same instance is emitted repeatedly, with setProgress called on it between emissions.
     */
    private val saveTask = TaskState(
        message = "Zapisywanie danych do bazy",
        progress = 0
    )

    @SuppressLint("CheckResult")
    fun saveData(bodyList: List<UpdateModel>): Observable<TaskState> {
        val observable = Observable.create<TaskState> { emitter ->
            controlledDatabase.useUpdateDatabase { database ->
                database.checkIfOnWorkerThread()
                database.use {
                    emitter.onNext(saveTask)
                    transaction {
                        bodyList.forEachIndexed { index, body ->
                            try {
//                        Delete whole standing data
                                delete(body.table)
//                        Read the table's column names
                                val columns = select(body.table).exec { columnNames }
                                body.data.forEach { row ->
                                    doSave(row, body, columns, database)
                                }
                                // index is zero-based, so the last table reports (size - 1, size);
                                // the 100 comes only from the final copy emitted after the commit.
                                saveTask.setProgress(index, bodyList.size)
                                emitter.onNext(saveTask)
                            } catch (exception: SQLException) {
                                exception.apply {
                                    println("got it! ${body.table}")
                                }
                                // Rethrown, so the transaction rolls back and the update fails.
                                throw exception
                            }
                        }
                    }

                    // This is reached only if the transaction finishes without throwing. A
                    // rethrown SQLException skips the commit and completion, and RxJava delivers
                    // it as onError.
                    controlledDatabase.commitControlledUpdate()
                    emitter.onNext(saveTask.copy(saveTask.message, 100, true))
                    emitter.onComplete()
                }
            }
        }
        return observable.subscribeOn(Schedulers.io())
    }

    /**
     * Pairs each row value with the structure name at the same index and drops names the table
     * lacks. Structure [id, name, x] with columns [id, name] inserts only id and name. Rows must
     * not be longer than the structure.
     */
    private fun doSave(
        row: Array<Any>,
        body: UpdateModel,
        columns: Array<String>,
        database: TreespotDatabaseHelper
    ) {
        val writableDatabase = database.writableDatabase
        val map = mutableListOf<Pair<String, Any>>()
        row.forEachIndexed { index, any ->
            if (columns.contains(body.structure.elementAt(index))) {
                map.add(body.structure.elementAt(index) to any)
            } else {
                println("Wrong schema. Skipping ${body.structure.elementAt(index)}")
            }
        }
        try {
            writableDatabase.insertOrThrow(
                body.table,
                *map.toTypedArray()
            )
        } catch (exception: SQLException) {
            println("Something weird happend!")
            // Rethrown so the caller's catch and the enclosing transaction see the failure.
            throw exception
        }
    }
}
