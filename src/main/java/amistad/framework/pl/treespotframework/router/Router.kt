/*
 * Builds a linked route graph once, at construction. Nodes are indexed by id, and each segment is
 * attached to its start and end nodes. Points are then handed to their segments by segmentId,
 * sorted by id and used to set each segment's bounds. Only after that are PositionFinder and
 * Navigation built over the same segment objects, so they see the finished geometry. Clicks go to
 * the shared PositionFinder, while each findRoute call builds a new RouteFinder over the current
 * nodes and segments.
 */
package amistad.framework.pl.treespotframework.router

import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.router.click.ClickedInfo
import amistad.framework.pl.treespotframework.router.click.PositionFinder
import amistad.framework.pl.treespotframework.router.navigation.Navigation
import amistad.framework.pl.treespotframework.router.navigation.Route
import amistad.framework.pl.treespotframework.router.navigation.RouteFinder

import com.google.android.gms.maps.model.LatLng

class Router(ingredients: RouterIngredients) {

    /**
     * Copies of the ingredient lists; the segment and node objects themselves are shared and
     * changed in place.
     */
    val segments: MutableList<RouteSegment> = ingredients.routeSegments.toMutableList()
    private val nodes: MutableList<RouteNode> = ingredients.routeNodes.toMutableList()
    val segmentMap = HashMap<Int, RouteSegment>()
    val colorFromParamMap: HashMap<Int, IntArray> = ingredients.colorMap
    val positionFinder: PositionFinder
    val navigation: Navigation

    init {
        println("Started preparing router!")
        val nodeMap = HashMap<Int, RouteNode>()

        // With a duplicate node id, the last node with that id is kept.
        for (node in nodes) {
            nodeMap.put(node.id, node)
        }

        for (segment in segments) {

            // An id with no matching node yields null, which also clears any node the segment
            // already had.
            val startNode = nodeMap[segment.startNodeId]
            val endNode = nodeMap[segment.endNodeId]

            if (startNode != null) {
                startNode.segments?.add(segment)
            }
            if (endNode != null) {
                endNode.segments?.add(segment)
            }
            segment.startNode = startNode
            segment.endNode = endNode
        }
        for (segment in segments) {
            segmentMap.put(segment.id, segment)
        }
        // Points whose segmentId matches no segment are dropped.
        for (point in ingredients.routePoints) {
            val segment = segmentMap.get(point.segmentId)
            if (segment != null) {
                segment.points.add(point)
            }
        }

        for (segment in segments) {
            if (segment.points.size > 1)
                // Sorting by id sets the order that the pairwise scans in RouteSegment walk.
                segment.points.sortWith { o1, o2 -> compareValues(o1.id, o2.id) }
            segment.includePoints()
        }

        positionFinder = PositionFinder(segments)
        navigation = Navigation(positionFinder, TreespotApplication.application,
                nodes, segments)

    }

    fun findClickedSegment(point: LatLng): ClickedInfo {
        return positionFinder.findClickedSegment(point)
    }

    fun findRoute(start: LatLng, destination: LatLng): Route? {
        return RouteFinder(positionFinder, nodes, segments).findRoute(start, destination)
    }

}
