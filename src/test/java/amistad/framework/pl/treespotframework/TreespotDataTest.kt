/*
 * Integration tests on the bundled database, which is filled from its assets before each test.
 * They cover the router joining trail segments at nodes, picking the shortest way, and trimming a
 * route that stays inside one segment. They also cover navigation states along a route, chunked
 * loading of route points, a detail screen that reloads on a database switch, several
 * repositories, and item and event comparators. Some tests write their own small trail networks
 * straight into the route tables and then build a new router, so those segments are part of its
 * graph.
 */
package amistad.framework.pl.treespotframework

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespotframework.converters.SimpleItemConverter
import amistad.framework.pl.treespotframework.converters.router.FastRoutePointConverter
import amistad.framework.pl.treespotframework.entities.Item
import amistad.framework.pl.treespotframework.entities.SimpleEvent
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.repository.CategoryRepository
import amistad.framework.pl.treespotframework.repository.ItemRepository
import amistad.framework.pl.treespotframework.repository.MultimediaRepository
import amistad.framework.pl.treespotframework.repository.RouterRepository
import amistad.framework.pl.treespotframework.repository.router.RoutePointRepository
import amistad.framework.pl.treespotframework.router.Router
import amistad.framework.pl.treespotframework.router.navigation.NavigationState
import amistad.framework.pl.treespotframework.router.navigation.RoutePointType
import amistad.framework.pl.treespotframework.state.ScreenModel
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemDetailViewModel
import pl.norririo.framework.database.databaseManager.DatabaseManager
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.RoutePointSqlBuilder
import pl.norririo.framework.database.types.MultimediaType
import pl.norririo.framework.database.updateService.UpdateFinishedGateway
import pl.norririo.framework.database.updater.DatabaseUpdater
import java.util.Date

/** The treespot data half on the bundled database, filled as the app's splash fills it. */
@RunWith(RobolectricTestRunner::class)
class TreespotDataTest {

    @Before
    fun fill() {
        val database = DatabaseManager.preparedInstance.currentDatabase
        // Blocks until the worker database reports its structure, then runs the asset update to
        // completion, so every test starts on filled data.
        DatabaseManager.preparedInstance.workerDatabase.structureReady.blockingFirst()
        DatabaseUpdater(database).updateFromAssets().blockingAwait()
    }

    /**
     * The router is built from freshly loaded ingredients on each call, so segments a test adds
     * before calling it are included.
     */
    private fun router() = Router(RouterRepository().loadRouterIngredients().blockingGet())

    @Test
    fun theRouterJoinsSegmentsAtTheirNodeAndStaysWithinOne() {
        val router = router()
        // From the first segment (Wołosate) to the second (under Tarnica): through node 2.
        val across = router.findRoute(LatLng(49.066, 22.6932), LatLng(49.07376, 22.72312))!!
        assertEquals(LatLng(49.066, 22.6932), LatLng(across.points.first().latitude, across.points.first().longitude))
        assertEquals(LatLng(49.07376, 22.72312), LatLng(across.points.last().latitude, across.points.last().longitude))
        assertTrue(across.points.any { it.latitude == 49.07 && it.longitude == 22.71 })
        assertEquals(RoutePointType.START, across.points.first().type)
        assertEquals(RoutePointType.FINISH, across.points.last().type)
        // Both ends on the first segment, between its points: only the points between them, in order.
        val within = router.findRoute(LatLng(49.0665, 22.6953), LatLng(49.0685, 22.7037))!!
        // Both ends lie on the first segment, so apart from the two ends only the segment's points
        // between them remain, in walking order.
        assertEquals(listOf(22.6974, 22.7016), within.points.drop(1).dropLast(1).map { it.longitude })
    }

    @Test
    fun theRouterTakesTheShortestRouteNotTheOneWithFewestSegments() {
        addDetourNetwork()
        val router = router()
        // The start lies on A–B and the end on C–E. Through M, B to C costs 737 + 737 = 1474 m,
        // against 3682 m for the single segment that runs north through latitude 49.110.
        val route = router.findRoute(LatLng(49.100, 22.7025), LatLng(49.100, 22.7375))!!
        // B–M–C (about 1.5 km) rather than the one segment B–C, a detour north of about 3.7 km.
        assertTrue(route.points.any { it.latitude == 49.099 && it.longitude == 22.720 })
        assertTrue(route.points.none { it.latitude == 49.110 })
        // Both ends by the same corner of the detour: one step, not out along a stretch and back.
        val corner = router.findRoute(LatLng(49.1101, 22.7101), LatLng(49.1099, 22.7099))!!
        assertEquals(corner.points.map { it.latitude to it.longitude }.toString(), 2, corner.points.size)
    }

    /** A trail network of the test's own beside the bundled one: A–B, then B–C in one long segment or B–M–C in two short ones, then C–E. */
    private fun addDetourNetwork() {
        // Pairs of node id and position.
        val a = 6 to LatLng(49.100, 22.700)
        val b = 7 to LatLng(49.100, 22.710)
        val c = 8 to LatLng(49.100, 22.730)
        val e = 9 to LatLng(49.100, 22.740)
        val m = 10 to LatLng(49.099, 22.720)
        // Segment 6 is the long B–C stretch through two northern points. Segments 8 and 9 run
        // through M, whose points are only their end nodes.
        addNetwork(listOf(Triple(6, b to c, 3682.0) to listOf(LatLng(49.110, 22.710), LatLng(49.110, 22.730)),
                Triple(7, a to b, 729.0) to listOf(LatLng(49.100, 22.705)),
                Triple(8, b to m, 737.0) to emptyList(),
                Triple(9, m to c, 737.0) to emptyList(),
                Triple(10, c to e, 729.0) to listOf(LatLng(49.100, 22.735))))
    }

    /** Writes segments and their end nodes: (id, start to end, length in metres) with the points between the ends. */
    private fun addNetwork(segments: List<Pair<Triple<Int, Pair<Pair<Int, LatLng>, Pair<Int, LatLng>>, Double>, List<LatLng>>>) = Completable.fromAction {
        DatabaseManager.preparedInstance.currentDatabase.useDatabase { helper ->
            val database = helper.writableDatabase
            // Nodes are collected from both ends of every segment and made distinct, so a node
            // shared by two segments is written once.
            segments.flatMap { listOf(it.first.second.first, it.first.second.second) }.distinct().forEach { (id, at) ->
                database.execSQL("INSERT INTO route_node (id, latitude, longitude, elevation) VALUES (?, ?, ?, 0)", arrayOf(id, at.latitude, at.longitude))
            }
            segments.forEach { (segment, between) ->
                val (id, ends, distance) = segment
                // A segment's points are its start node, the points in between and its end node.
                // The bounding box written with the segment is taken from all of them.
                val points = listOf(ends.first.second) + between + ends.second.second
                database.execSQL("INSERT INTO route_segment (id, node_start_id, node_end_id, min_latitude, max_latitude, min_longitude, max_longitude, zoom, distance, color) VALUES (?, ?, ?, ?, ?, ?, ?, 0, ?, 0)",
                        arrayOf(id, ends.first.first, ends.second.first, points.minOf { it.latitude }, points.maxOf { it.latitude },
                                points.minOf { it.longitude }, points.maxOf { it.longitude }, distance))
                points.forEach {
                    database.execSQL("INSERT INTO route_point (route_segment_id, latitude, longitude, elevation, zoom) VALUES (?, ?, ?, 0, 0)",
                            arrayOf(id, it.latitude, it.longitude))
                }
            }
        }
    }.subscribeOn(Schedulers.io()).blockingAwait()

    /**
     * Through E2 the way in costs 250 + 50 = 300 m. Through E1 it costs at least 200 + 950 = 1150
     * m, even when E1 is reached by the shorter way through Z. The route must therefore pass E2
     * and never Z, at latitude 49.310.
     */
    @Test
    fun theRouterFindsTheShorterWayInWhenANeighbourOfTheDestinationIsReachedTwice() {
        // From A: to E1 directly (1000 m) or, shorter, through Z (2 × 100 m); to E2 (250 m). The
        // destination lies on E1–E2, 50 m from E2 and 950 m from E1.
        val a = 20 to LatLng(49.300, 22.700)
        val z = 21 to LatLng(49.310, 22.700)
        val e1 = 22 to LatLng(49.320, 22.700)
        val e2 = 23 to LatLng(49.320, 22.720)
        addNetwork(listOf(Triple(21, a to z, 100.0) to emptyList(), Triple(22, a to e1, 1000.0) to emptyList(),
                Triple(23, z to e1, 100.0) to emptyList(), Triple(24, a to e2, 250.0) to emptyList(),
                Triple(25, e1 to e2, 1000.0) to listOf(LatLng(49.320, 22.719))))
        val route = router().findRoute(LatLng(49.3001, 22.700), LatLng(49.3201, 22.719))!!
        assertTrue(route.points.toString(), route.points.any { it.latitude == 49.320 && it.longitude == 22.720 })
        assertTrue(route.points.none { it.latitude == 49.310 })
    }

    @Test
    fun navigationLeadsAlongTheRouteToTheFinish() {
        val navigation = router().navigation
        val route = navigation.startNavigation(LatLng(49.065, 22.689), LatLng(49.0747, 22.7264))!!
        // A fix far away from the route is reported as off the route.
        assertEquals(NavigationState.OUT_OF_ROUTE, navigation.updatePosition(LatLng(49.2, 22.3)).state)
        // A walk through the route's points that ends a few metres before the top.
        val walk = route.points.dropLast(1).map { LatLng(it.latitude, it.longitude) } + LatLng(49.074681, 22.726334)
        val messages = walk.map { navigation.updatePosition(it) }
        assertEquals(NavigationState.NAVIGATING, messages.first().state)
        assertTrue(messages.first().statusText.isNotEmpty())
        // The first message already gives a total distance of over 2500.
        assertTrue(messages.first().totalDistance > 2500)
        assertEquals(NavigationState.FINISHED, messages.last().state)

        // A fix right on the top, straight after the start.
        navigation.startNavigation(LatLng(49.065, 22.689), LatLng(49.0747, 22.7264))!!
        navigation.updatePosition(LatLng(49.065, 22.689))
        // A fix on the finish right after the first fix on the route ends the navigation, without
        // walking the points in between.
        assertEquals(NavigationState.FINISHED, navigation.updatePosition(LatLng(49.0747, 22.7264)).state)
    }

    @Test
    fun routePointsLoadInChunksOnceEachWhenTheirIdsHaveGaps() {
        Completable.fromAction {
            // Deleting point 3 leaves a gap in the ids, which chunks of 4 must step over.
            DatabaseManager.preparedInstance.currentDatabase.useDatabase { it.writableDatabase.execSQL("DELETE FROM route_point WHERE id = 3") }
        }.subscribeOn(Schedulers.io()).blockingAwait()
        val ids = RoutePointRepository(FastRoutePointConverter()).loadAllByChunks(RoutePointSqlBuilder(), 4).blockingGet().map { it.id }
        // Sorted ids must equal 1 to 30 without 3, so a point that is loaded twice or skipped
        // fails the comparison.
        assertEquals((1..30).filter { it != 3 }, ids.sorted())
    }

    @Test
    fun aDetailLoadsItsItemAgainWhenTheDatabaseIsSwitched() {
        // The test observer records every model the detail stream emits. Two arrive before the
        // switch and a third after it.
        val models = ItemDetailViewModel().loadItem(201).test()
        models.awaitCount(2)
        UpdateFinishedGateway.pushNewUpdateResult("action_database_switched")
        models.awaitCount(3)
        // Both Success models must name the same item, so the reload after the switch finds item
        // 201 again.
        assertEquals(listOf("Tarnica", "Tarnica"), models.values().filterIsInstance<ScreenModel.Success<Item>>().map { it.data.name })
    }

    @Test
    fun repositoriesLoadTripPointsCategoriesAndMultimedia() {
        val pointsOfTrip = ItemSqlBuilder().withSimple().filterByTripId { FilterOption.EQ(it, 103) }.buildSql()
        val items = ItemRepository(SimpleItemConverter()).getAndConvertItems(pointsOfTrip).blockingGet()
        assertEquals(setOf("Tarnica", "Halicz"), items.map { it.name }.toSet())
        assertEquals(listOf("Cerkwie"), CategoryRepository().loadByItemId(204).blockingGet().map { it.name })
        val multimedia = MultimediaRepository().loadMultimedias(201).blockingGet()
        // Item 201 has three multimedia entries, and only id 11 is a panorama, both by its flag
        // and by its type.
        assertEquals(setOf(1, 2, 11), multimedia.map { it.id }.toSet())
        assertEquals(listOf(11), multimedia.filter { it.isPanorama }.map { it.id })
        assertEquals("tarnica-360.jpg", multimedia.first { it.type == MultimediaType.PANORAMA }.data)
    }

    @Test
    fun itemsSortByNameAndByDistance() {
        val items = listOf(SimpleItem(1, name = "Tarnica", numberDistanceFromUser = 300),
                SimpleItem(2, name = "Halicz", numberDistanceFromUser = 1200),
                SimpleItem(3, name = "Dworek", numberDistanceFromUser = 50))
        // The first two comparators sort by name and by distance from the user.
        val (byName, byDistance) = SimpleItem.comparators
        assertEquals(listOf("Dworek", "Halicz", "Tarnica"), items.sortedWith(Comparator(byName.comparator)).map { it.name })
        assertEquals(listOf(3, 1, 2), items.sortedWith(Comparator(byDistance.comparator)).map { it.id })

        val events = listOf(SimpleEvent(1, dateStart = Date(2000)), SimpleEvent(2), SimpleEvent(3, dateStart = Date(1000)))
        val byDate = SimpleEvent.getComparators()[1]
        // The second event comparator puts the event without a start date first, then dates 1000
        // and 2000 in ascending order.
        assertEquals(listOf(2, 3, 1), events.sortedWith(Comparator(byDate.comparator)).map { it.id })
    }
}
