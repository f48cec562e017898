/*
 * Map-screen view model that loads items for a clicked route segment and streams route segments
 * for the map. Segment loads are started in the repository; its results are swapped for the
 * router's own segment objects and merged with a subject that callers can push into directly. Both
 * segment-loading methods start a load and then return the same shared, replaying stream. A
 * database change feeds the repository's SQL subject a value again so that segments reload.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.map

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.converters.router.RouteSegmentConverter
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.repository.router.RouteSegmentRepository
import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.router.click.ClickedInfo
import amistad.framework.pl.treespotframework.state.ListScreenModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.RouteSegmentSqlBuilder

abstract class AbstractMapViewModel<T: AbstractSimpleItem>: AbstractItemListViewModel<T> () {

    /**
     * Set only when a click names a real segment, just before its items are requested.
     */
    var lastClickedInfo: ClickedInfo? = null

    private val segmentRepository = RouteSegmentRepository(RouteSegmentConverter())

    fun loadItemsByClickedSegment(info: ClickedInfo) {
        // -1 means the click hit no segment; neither the items nor lastClickedInfo change then.
        if(info.segmentId == -1)
            return

        // Selects items whose segment id equals the clicked one, with simple and trip attributes
        // joined in.
        val builder = ItemSqlBuilder()
            .filterBySegmentId { FilterOption.EQ(it, info.segmentId) }
            .withSimple()
            .withTripAttributes()

        lastClickedInfo = info

        loadItems(builder)
    }

    /**
     * The default builder asks for reversed segments as well. The call only starts the load;
     * results arrive on the returned segmentEmitter.
     */
    fun loadSegmentsByTripId(id: Int, builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder().withReversed()): Observable<out ListScreenModel<RouteSegment>> {

        segmentRepository.loadSegmentsByTripId(id, builder)

        return segmentEmitter
    }

    fun loadSegments(builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder()): Observable<out ListScreenModel<RouteSegment>> {
        segmentRepository.loadAllSegments(builder)

        return segmentEmitter
    }

    /**
     * A BehaviorSubject, so a late subscriber still gets the last model pushed here.
     */
    val segmentSubject: Subject<ListScreenModel<RouteSegment>> = BehaviorSubject.create<ListScreenModel<RouteSegment>>()

    // Loaded segments are swapped for the router's own instances, keeping their direction;
    // an empty result stands for all of the router's segments.
    val sqlSegmentEmitter = segmentRepository
        .segmentEmitterCreator
        .switchMap { objectEvent ->
            when (objectEvent) {
                is ListScreenModel.Loaded -> {
                    // Under switchMap, a newer repository event drops a router lookup that has not
                    // emitted yet.
                    Observable.create<ListScreenModel<RouteSegment>> { emitter ->
                        TreespotApplication.controlledRouter.postOnRouter { router ->

                            val list: List<RouteSegment>
                            if(objectEvent.data.isEmpty()) {
                                list = router.segments
                            }
                            else {
                                val segments = ArrayList<RouteSegment>()
                                objectEvent.data.forEach {
                                    // Throws if a loaded id is missing from segmentMap. This
                                    // changes the router's shared segment: a loaded segment 5 with
                                    // reversed = true makes router segment 5 reversed.
                                    with(router.segmentMap[it.id]!!) {
                                        this.reversed = it.reversed
                                        segments.add(this)
                                    }
                                }
                                list = segments
                            }

                            emitter.onNext(ListScreenModel.Loaded(list))
                            emitter.onComplete()
                        }
                    }
                }
                else -> {
                    // Every non-Loaded event passes through unchanged.
                    Observable.just(objectEvent)
                }
            }
        }
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * Subject values move to the io scheduler before merging. replay(1) hands each new subscriber
     * the latest model. autoConnect(1) connects on the first subscriber, and compositeDisposable
     * keeps that connection.
     */
    val segmentEmitter: Observable<out ListScreenModel<RouteSegment>> = segmentSubject
        .observeOn(Schedulers.io())
        .mergeWith(sqlSegmentEmitter)
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }


    /**
     * Takes one value from the repository's sqlSegmentSubject and feeds it straight back in, so
     * the segment streams run again after the database changes.
     */
    override fun onDatabaseChange() {
        super.onDatabaseChange()

        compositeDisposable.add(segmentRepository.sqlSegmentSubject
            .take(1)
            .subscribe { sql ->
                segmentRepository.sqlSegmentSubject.onNext(sql)
            }
        )
    }
}
