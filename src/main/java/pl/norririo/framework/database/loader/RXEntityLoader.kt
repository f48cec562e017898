/*
 * Runs raw SQL against DatabaseManager's current database, either as RxJava Singles subscribed on
 * the io scheduler or synchronously. The cursor-returning load is the base, and the converter
 * overloads flatMap its cursor through a caller-supplied function into a list or a single value.
 * The reactive paths fail with QueryOnMainThreadException when they execute on the main looper.
 * simpleLoad does no thread check and returns an empty list when the helper or database is null.
 */
package pl.norririo.framework.database.loader

import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.RawSql

import android.database.Cursor
import android.os.Looper

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers

import kotlin.collections.emptyList

import pl.norririo.framework.database.databaseManager.ControlledDatabase
import pl.norririo.framework.database.databaseManager.DatabaseManager
import pl.norririo.framework.database.exception.QueryOnMainThreadException

class RXEntityLoader<T> {

    fun getDatabase(): ControlledDatabase {
        return DatabaseManager.preparedInstance.currentDatabase
    }

    fun load(rawSql: RawSql): Single<Cursor> {
        return Single.create(SingleOnSubscribe<Cursor> { emitter ->
            getDatabase().useDatabase { helper ->
                if (Looper.myLooper() == Looper.getMainLooper())
                    // An exception thrown inside Single.create reaches the subscriber as onError;
                    // with subscribeOn(io) this check normally passes.
                    throw QueryOnMainThreadException("Executing query on Main thread is illegal!")

                // The cursor is emitted still open, so the consumer is responsible for closing it.
                helper.readableDatabase.rawQuery(rawSql.sql, rawSql.array).run {
                    emitter.onSuccess(this)
                }
            }
        }).subscribeOn(Schedulers.io())
    }

    fun simpleLoad(rawSql: RawSql): Cursor? {
        return getDatabase().treespotDatabaseHelper?.readableDatabase?.rawQuery(rawSql.sql, rawSql.array)
    }

    fun load(converter: (Cursor) -> List<T>, rawSql: RawSql): Single<List<T>> {
        return load(rawSql).flatMap { cursor ->
            return@flatMap Single.create(SingleOnSubscribe<List<T>> { emitter ->
                if (Looper.myLooper() == Looper.getMainLooper())
                    throw QueryOnMainThreadException("Executing query on Main thread is illegal!")

                // The inner Single has no scheduler of its own, so the converter runs on the
                // thread that emitted the cursor.
                emitter.onSuccess(converter.invoke(cursor))

            })
        }
    }

    fun loadSingle(converter: (Cursor) -> T, rawSql: RawSql): Single<T> {
        return load(rawSql).flatMap { cursor ->
            return@flatMap Single.create(SingleOnSubscribe<T> { emitter ->
                if (Looper.myLooper() == Looper.getMainLooper())
                    throw QueryOnMainThreadException("Executing query on Main thread is illegal!")

                emitter.onSuccess(converter.invoke(cursor))

            })
        }
    }

    /**
     * A null cursor yields an empty list without calling the converter.
     */
    fun simpleLoad(converter: (Cursor) -> List<T>, rawSql: RawSql): List<T> = simpleLoad(rawSql)?.let {
        converter(it)
    } ?: emptyList()
}
