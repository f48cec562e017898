/*
 * Gathers route data from three child repositories, for points, segments and nodes, each with its
 * own converter. loadRouterIngredients fetches all nodes, points and segments together with the
 * segment colour map and packs them into one RouterIngredients. loadRouterIngredientsByTripId
 * fetches the segments of one trip and then, one segment at a time, attaches each segment's start
 * node, end node and points. Every query goes through a private helper or a child repository and
 * comes back as a Single.
 */
package amistad.framework.pl.treespotframework.repository

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespotframework.converters.router.FastRoutePointConverter
import amistad.framework.pl.treespotframework.converters.router.RouteNodeConverter
import amistad.framework.pl.treespotframework.converters.router.RouteSegmentConverter
import amistad.framework.pl.treespotframework.repository.router.RouteNodeRepository
import amistad.framework.pl.treespotframework.repository.router.RoutePointRepository
import amistad.framework.pl.treespotframework.repository.router.RouteSegmentRepository
import amistad.framework.pl.treespotframework.router.RouteNode
import amistad.framework.pl.treespotframework.router.RoutePoint
import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.router.RouterIngredients

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.database.sqlBuilder.route.RouteNodeSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.RoutePointSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.RouteSegmentSqlBuilder

class RouterRepository {

    private val routePointRepository = RoutePointRepository(FastRoutePointConverter())
    private val routeSegmentRepository = RouteSegmentRepository(RouteSegmentConverter())
    private val routeNodeRepository = RouteNodeRepository(RouteNodeConverter())


    fun loadRouterIngredients(): Single<RouterIngredients> {

        val routeNodeSqlBuilder = RouteNodeSqlBuilder().withAll()
        val routePointPaginatedBuilder = RoutePointSqlBuilder()
        val routeSegmentSqlBuilder = RouteSegmentSqlBuilder().withAll()

        // Single.zip waits for all four sources and calls the function with their values in
        // argument order, so the lambda's parameters must keep the order nodes, points, segments,
        // colors. If any source fails, the zipped Single fails and no RouterIngredients is made.
        // subscribeOn(Schedulers.io()) moves the subscription onto the io scheduler.
        return Single.zip(
            loadNodes(routeNodeSqlBuilder),
            loadPoints(routePointPaginatedBuilder),
            loadSegments(routeSegmentSqlBuilder),
            loadSegmentColorsFromParams(),
            // RouterIngredients takes points before nodes
            Function4 { nodes: List<RouteNode>, points: List<RoutePoint>, segments: List<RouteSegment>, colors: HashMap<Int, IntArray> ->
                RouterIngredients(points, nodes, segments, colors)
            }
        ).subscribeOn(Schedulers.io())

    }

    /**
     * Colours come from the segment repository as a map from an Int key to an IntArray; this
     * helper only forwards that call.
     */
    private fun loadSegmentColorsFromParams(): Single<HashMap<Int, IntArray>> {
        return routeSegmentRepository.loadColorsByParam()
    }


    /**
     * Returns the trip's segments in the order the segment query emits them, each filled in place
     * with its nodes and points. A trip with no segments yields an empty list.
     */
    fun loadRouterIngredientsByTripId(id: Int): Single<List<RouteSegment>> {

        val routeNodeSqlBuilder = RouteNodeSqlBuilder().withAll()
        val routePointPaginatedBuilder = RoutePointSqlBuilder().withAll()
        val routeSegmentSqlBuilder = RouteSegmentSqlBuilder().withAll()


        // concatMap subscribes to one segment's lookups only after the previous segment's lookups
        // finish, which keeps the output order and runs one segment's queries at a time.
        return loadSegments(routeSegmentSqlBuilder.filterByTripId { FilterOption.EQ(it, id) })
            .flatMapObservable { routeSegments ->
                Observable.fromIterable(routeSegments)
            }
            .concatMap { segment ->
                val singleNodeStart = routeNodeSqlBuilder.filterById { FilterOption.EQ(it, segment.startNodeId) }.run {
                        routeNodeRepository.getAndConvertItem(this.buildSql(false))
                    }
                val singleNodeEnd = routeNodeSqlBuilder.filterById { FilterOption.EQ(it, segment.endNodeId) }.run {
                        routeNodeRepository.getAndConvertItem(this.buildSql(false))
                    }
                val singlePointList = routePointPaginatedBuilder
                    .filterBySegmentId { FilterOption.EQ(it, segment.id) }
                    .run {
                        routePointRepository.getAndConvertItems(buildSql(false))
                    }

                // The zip function sets the start node, the end node and a mutable copy of the
                // point list on the segment object itself, then emits that same object. The loaded
                // segments are therefore changed, not copied.
                Single.zip(
                    singleNodeStart,
                    singleNodeEnd,
                    singlePointList,
                    Function3 { startNode: RouteNode, endNode: RouteNode, segPoints: List<RoutePoint> ->
                        segment.startNode = startNode
                        segment.endNode = endNode
                        segment.points = segPoints.toMutableList()
                        segment
                    }
                ).flatMapObservable {
                    // The zipped Single is turned into an Observable because concatMap needs
                    // Observable results to merge into the stream.
                    Observable.just(it)
                }
            }
            .toList()
    }

    private fun loadSegments(sqlBuilder: RouteSegmentSqlBuilder): Single<List<RouteSegment>> {
        return routeSegmentRepository.getAndConvertItems(
            sqlBuilder.buildSql()
        )
    }

    private fun loadNodes(sqlBuilder: RouteNodeSqlBuilder): Single<List<RouteNode>> {
        return routeNodeRepository.getAndConvertItems(
            sqlBuilder.buildSql()
        )
    }

    /**
     * Points are loaded through loadAllByChunks, which receives the builder itself rather than one
     * built SQL string.
     */
    private fun loadPoints(sqlBuilder: RoutePointSqlBuilder): Single<List<RoutePoint>> {
        return routePointRepository.loadAllByChunks(
            sqlBuilder
        )
    }

}
