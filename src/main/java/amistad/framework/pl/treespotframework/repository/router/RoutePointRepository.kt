/*
 * Loads all route points in pieces. A private step reads MAX(id) from route_point, splits it into
 * row ranges and builds one converting query per range. The public method then runs those queries
 * on the io scheduler and joins their lists into one.
 */
package amistad.framework.pl.treespotframework.repository.router

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.treespotframework.repository.base.Repository
import amistad.framework.pl.treespotframework.router.RoutePoint
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.database.sqlBuilder.route.RoutePointSqlBuilder

class RoutePointRepository(converter: Converter<RoutePoint>)
    : Repository<RoutePoint>(converter) {

    /**
     * flatMapSingle does not keep source order, so chunk lists are joined in the order they
     * complete.
     */
    fun loadAllByChunks(builder: RoutePointSqlBuilder, chunks: Int = 35) : Single<List<RoutePoint>> {
       return loadObservableList(chunks, builder).subscribeOn(Schedulers.io())
                .flatMapObservable { Observable.fromIterable(it) }
                .flatMapSingle { it }
                .toList()
                .map { it.flatten() }
    }

    /**
     * For chunks of 2 or more, the emitted list holds exactly that many queries: the first, chunks
     * - 2 middle ones and the last.
     */
    private fun loadObservableList(chunks: Int, builder: RoutePointSqlBuilder): Single<List<Single<List<RoutePoint>>>> {
        return Single.create<List<Single<List<RoutePoint>>>> { emitter ->

        loader.getDatabase().useDatabase {
            val list = mutableListOf<Single<List<RoutePoint>>>()
            var limit = 0
            var offset = 0
            // Chunks are taken by row offset; their size comes from the highest id.
            val countCursor = it.readableDatabase.rawQuery("SELECT MAX(id) FROM route_point", arrayOf())
            countCursor.moveToFirst()
            val count = countCursor.getInt(0)
            // Example: MAX(id) 700, 35 chunks: limit 20; middle chunks start after rows 20, 40 …
            // 660, the last takes the rows after 680.
            limit = count / chunks
            offset = limit
            val lastLimit = count - (chunks - 1) * limit
            println("LIMIT: $limit")
            println("OFFSET: $offset")
            println("lastLimit: $lastLimit")
            countCursor.close()

            var sql = builder.withAll().withLimitAndOffset(limit).buildSql(false)
            var single = getAndConvertItems(sql)

            list.add(single)

            repeat(chunks - 2 ) {
                val chunkSql = builder.withLimitAndOffset(limit, offset).buildSql(false)

                list.add(getAndConvertItems(chunkSql))

                // Moving the offset by limit after each middle chunk makes neighbouring ranges
                // adjoin, so no row is skipped or repeated between them.
                offset += limit
            }
            // The last chunk's limit is at least the rows left, so it takes every point left.
            val lastChunkSql = builder.withLimitAndOffset(count, offset).buildSql()
            list.add(getAndConvertItems(lastChunkSql))
            emitter.onSuccess(list)
        }
        }
    }



}
