/*
 * Loads route segments through queries pushed into a subject, and builds per-segment colour arrays
 * from a trip parameter. Both load methods let a RouteSegmentSqlBuilder build the SQL
 * asynchronously and push the resulting RawSql into sqlSegmentSubject. segmentEmitterCreator turns
 * each pushed query into a converted segment list wrapped in ListScreenModel.Loaded, after first
 * emitting InProgress. loadColorsByParam does not use the subject: it returns its own Single that
 * maps query rows to colour values held in ColorParamMemory.
 */
package amistad.framework.pl.treespotframework.repository.router

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.RawSql
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.repository.base.Repository
import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.state.ListScreenModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.HashMap
import pl.norririo.framework.database.colorParams.ColorParamMemory
import pl.norririo.framework.database.sqlBuilder.route.RouteSegmentSqlBuilder

class RouteSegmentRepository(converter: Converter<RouteSegment>) : Repository<RouteSegment>(converter) {

    /**
     * A BehaviorSubject replays the latest query to each new subscriber, so a subscriber that
     * arrives after a load call still gets that query's result.
     */
    internal val sqlSegmentSubject: Subject<RawSql> = BehaviorSubject.create()
    val segmentEmitterCreator: Observable<out ListScreenModel<RouteSegment>> = sqlSegmentSubject
            .subscribeOn(Schedulers.io())
            .switchMapSingle {
                // switchMapSingle drops the pending result of an earlier query once a newer query
                // arrives, so only the latest load reaches subscribers.
                getAndConvertItems(it)
            }
            .map<ListScreenModel<RouteSegment>> { ListScreenModel.Loaded(it) }
            .startWith(ListScreenModel.InProgress())

    /**
     * Restricts segments to those whose trip id equals id; the result arrives later through
     * segmentEmitterCreator, not from this call.
     */
    fun loadSegmentsByTripId(id: Int, builder: RouteSegmentSqlBuilder) {
        builder
                .filterByTripId { FilterOption.EQ(it, id) }
                .withAll()
                .buildSqlAsync {sqlSegmentSubject.onNext(it)}
    }

    fun loadAllSegments(builder: RouteSegmentSqlBuilder) {
            builder
                    .withAll()
                    .buildSqlAsync {sqlSegmentSubject.onNext(it)}

    }

    /**
     * The join gives one row per trip a segment belongs to, so a segment can collect values from
     * several trips: if segment 7 has rows with values 3 and 5, its array holds the values of
     * param 3 followed by those of param 5.
     */
    fun loadColorsByParam() : Single<HashMap<Int, IntArray>> {
        val routerSettings = TreespotApplication.settings.routerSettings
        return loader.load(
                RawSql(
                        "SELECT route_segment_id, value FROM trip_has_route_segment s " +
                                " JOIN item_has_item_param_int i ON s.trip_id = i.item_id " +
                                "WHERE i.item_param_id = ?",
                        listOf(routerSettings?.segmentColorParamId.toString())))
                .map { cursor ->
                    val params = ColorParamMemory.params
                    val segmentColors = HashMap<Int, IntArray>()

                    while (cursor.moveToNext()) {
                        val paramId = cursor.getInt(cursor.getColumnIndex("value"))
                        val segmentId = cursor.getInt(cursor.getColumnIndex("route_segment_id"))

                        // Rows whose value matches no param_id in ColorParamMemory.params add
                        // nothing, so a segment with only such rows is absent from the map.
                        val values = params.find { it.param_id == paramId }?.values
                        if (values != null) {
                            // Appends to any colours already gathered for the segment instead of
                            // replacing them.
                            val colorsArray = segmentColors.get(segmentId) ?: IntArray(0)
                            val colors = colorsArray.toMutableList()
                            colors.addAll(values.toCollection(mutableListOf()))
                            segmentColors.put(segmentId, colors.toIntArray())
                        }
                    }
                    cursor.close()
                    segmentColors
                }
    }
}
