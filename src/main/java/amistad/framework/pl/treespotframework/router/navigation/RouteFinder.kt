/*
 * Finds a shortest path between two map positions over a graph of route nodes and segments, and
 * turns it into a Route of copied points. Both positions are first snapped by the PositionFinder
 * and matched to their nearest visible segment. If they share a segment, the route is cut directly
 * from that segment's polyline. Otherwise each segment is split at its snapped point and a
 * Dijkstra search runs between the split nodes. The search keeps its working state on the shared
 * RouteNode objects (distance, previous, type) and on segments (middleNode), so overlapping calls
 * would interfere; each call resets that state first.
 */
package amistad.framework.pl.treespotframework.router.navigation

import amistad.framework.pl.treespotframework.extensions.closestPointBetween
import amistad.framework.pl.treespotframework.router.RouteNode
import amistad.framework.pl.treespotframework.router.RoutePoint
import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.router.click.PositionFinder

import com.google.android.gms.maps.model.LatLng

import pl.norririo.framework.database.types.RouteNodeType

class RouteFinder(private val positionFinder: PositionFinder,private val nodes:List<RouteNode>, private val segments:List<RouteSegment>) {

    fun findRoute(start:LatLng, destination:LatLng):Route?
    {
        val startPoint = positionFinder.findNearestPoint(start)
        val destinationPoint = positionFinder.findNearestPoint(destination)
        val startSegment = segmentClosestToLocation(startPoint)
        val destinationSegment = segmentClosestToLocation(destinationPoint)
        // Clearing middleNode before matching or splitting keeps a split left by an earlier call
        // from changing this segment's neighbours and weights.
        startSegment.middleNode = null
        destinationSegment.middleNode = null
        if(startSegment.id == destinationSegment.id)
        {
            return findRouteInTheSameSegment(startSegment, startPoint, destinationPoint)
        }
        else
        {
            val route = findRouteFromNodeToNode(startSegment.splitInPoint(startPoint), destinationSegment.splitInPoint(destinationPoint))
            // Resetting middleNode after the search leaves the shared segments unsplit for later
            // calls.
            startSegment.middleNode = null
            destinationSegment.middleNode = null
            return route
        }
    }

    /**
     * Dijkstra search. collection is the open list, and its minimum is found by a linear scan, so
     * each pop costs time proportional to the list size.
     */
    private fun findRouteFromNodeToNode(start: RouteNode,destination: RouteNode):Route? {
        var route: Route? = null
        // The reset covers only nodes; start and destination are set after it so the reset cannot
        // overwrite them, and this also covers nodes absent from that list.
        for (node in nodes) {
            node.distance = Double.MAX_VALUE
            node.previous = null
            node.type = RouteNodeType.NORMAL
        }
        start.distance = 0.0
        start.type = RouteNodeType.START

        destination.distance = Double.MAX_VALUE
        destination.type = RouteNodeType.FINISH

        val collection = ArrayList<RouteNode>().apply { add(start) }

        var destinationReachCount = 0
        while (collection.size > 0) {
            var minNode: RouteNode? = null
            for (node in collection) {
                if (minNode == null || node.distance < minNode.distance)
                    minNode = node
            }
            if(minNode != null) {
                collection.remove(minNode)
                for (segment in minNode.segments) {
                    if(segment.hidden)
                        continue
                    val opposite = oppositeTo(segment,minNode.id)
                    if(opposite != null) {
                        val weight = weightFromNode(segment,minNode)
                        val newWeight = minNode.distance + weight
                        if (newWeight < opposite.distance) {
                            opposite.distance = newWeight
                            opposite.previous = minNode
                            // Only NORMAL nodes enter the open list, so the FINISH destination is
                            // never expanded and the START node is not re-queued.
                            if (opposite.type == RouteNodeType.NORMAL && !collection.contains(opposite))
                                collection.add(opposite)
                        }
                        // This counts every examined edge into the destination, whether or not it
                        // improved the destination's distance.
                        if (opposite.type == RouteNodeType.FINISH)
                            destinationReachCount += 1
                    }
                }
            }
            // The search stops once the destination has been reached as many times as it has
            // segments, or when the open list empties. For example, a destination with two
            // segments stops after its second incoming edge is examined.
            if(destinationReachCount == destination.segments.size)
                break
        }
        // A zero count means the destination was never reached, and null is returned.
        if (destinationReachCount > 0) {
            collection.clear()
            // Following previous fills collection in reverse order, with the destination at index
            // 0 and the start at the last index.
            var finish: RouteNode? = destination
            while (finish != null) {
                collection.add(finish)
                finish = finish.previous
            }

            val points = ArrayList<RoutePoint>()
            // Example: for the path S→A→D, collection is [D, A, S]. i=2 builds leg S→A and i=1
            // builds leg A→D, each oriented from node by pointsFromNodeToNode.
            for (i in collection.size - 1 downTo 1) {
                val node = collection[i]
                val nextNode = collection[i - 1]
                val segment = node.segmentToNode(nextNode)
                segment?.let {
                    // The points are copied, so the CROSS type set here and the START/FINISH set
                    // by Route stay off the segment's own RoutePoint objects.
                    var segmentPoints = ArrayList<RoutePoint>(pointsFromNodeToNode(segment, node).map { it.copy() })
                    // Every leg but the last drops its final point, because that point repeats the
                    // next leg's first point.
                    if (i > 1 && segmentPoints.size>1)
                        segmentPoints.removeAt(segmentPoints.size - 1)
                    // Each leg after the first begins at an intermediate node marked CROSS; Route
                    // later marks the overall first point START and the last point FINISH.
                    if (i<collection.size-1)
                        segmentPoints[0].type = RoutePointType.CROSS
                    points.addAll(segmentPoints)
                }
            }
            // A leg whose two nodes have no linking segment adds no points, and an empty result
            // yields null.
            if(points.isNotEmpty())
                route = Route(points)
        }
        return route
    }

    private fun findRouteInTheSameSegment(segment:RouteSegment,start:LatLng, destination:LatLng):Route
    {
        // Index i names the sub-segment from points[i-1] to points[i], so it must be at least 1.
        var startSegmentIndex = segment.closestSubSegmentIndexToPoint(start)
        var destinationSegmentIndex = segment.closestSubSegmentIndexToPoint(destination)
        // The local start and destination shadow the parameters with positions projected onto
        // their sub-segments; the new end points get id -1.
        val start = start.closestPointBetween(segment.points[startSegmentIndex].latLong, segment.points[startSegmentIndex - 1].latLong)
        val destination = destination.closestPointBetween(segment.points[destinationSegmentIndex].latLong, segment.points[destinationSegmentIndex - 1].latLong)
        val points = ArrayList<RoutePoint>()
        points.add(RoutePoint(start.latitude,start.longitude, id = -1))
        // Both on one sub-segment: the route goes straight from start to destination.
        if (startSegmentIndex == destinationSegmentIndex) {
            points.add(RoutePoint(destination.latitude,destination.longitude, id = -1))
            return Route(points)
        }
        // This step moves the walk onto the sub-segment ends that face each other. For example,
        // start 2 and destination 4 become a walk over points[2] to points[3]. Start 4 and
        // destination 2 become a walk over points[3] down to points[2].
        if(destinationSegmentIndex > startSegmentIndex)
            destinationSegmentIndex --
        else
            startSegmentIndex --
        var index = startSegmentIndex
        while (index != destinationSegmentIndex)
        {
            points.add(segment.points[index].copy())
            index += if(startSegmentIndex<destinationSegmentIndex) 1 else -1
        }
        points.add(segment.points[destinationSegmentIndex].copy())
        points.add(RoutePoint(destination.latitude,destination.longitude, id = -1))
        return Route(points)
    }

    /**
     * The scan skips hidden segments, and the strict comparison keeps the earlier of two equal
     * distances. If every segment is hidden, index 0 is returned anyway, and an empty list throws
     * IndexOutOfBoundsException.
     */
    private fun segmentClosestToLocation(location:LatLng):RouteSegment
    {
        var minDistance = -1.0
        var closestSegment = 0
        for ((index,segment) in segments.withIndex())
        {
            if(segment.hidden)
                continue
            val distance =  segment.distanceToPoint(location)
            if(distance<minDistance || minDistance<0)
            {
                closestSegment = index
                minDistance = distance
            }
        }
        return segments[closestSegment]
    }

    /**
     * For a split segment, every node except the middle node sees the middle node as the far side,
     * and the middle node itself sees nothing. For an unsplit segment, the two end nodes swap, and
     * any other node gets null.
     */
    private fun oppositeTo(segment: RouteSegment, nodeId:Int): RouteNode? =
            if(segment.middleNode!=null)
                if(segment.middleNode?.id != nodeId)
                    segment.middleNode else null
            else if(segment.startNode?.id == nodeId)
                    segment.endNode
                else if(segment.endNode?.id == nodeId)
                    segment.startNode
                else
                    null

    /**
     * With a split, the cost is the weight of the middle node's segment back to node; if no such
     * segment exists, the whole segment's weight is used.
     */
    private fun weightFromNode(segment: RouteSegment, node:RouteNode) = if(segment.middleNode == null) segment.weight else segment.middleNode!!.segmentToNode(node)?.weight ?: segment.weight

    private fun pointsFromNodeToNode(segment:RouteSegment, start: RouteNode):List<RoutePoint>
            = if (segment.startNode?.id == start.id) segment.points else ArrayList(segment.points).apply { reverse() }
}
