/*
 * Maps a tapped LatLng onto route segments. findClickedSegment skips any segment whose bounding
 * box, widened by clickedMargin, excludes the point. For the remaining segments it projects the
 * point onto each pair of consecutive points and keeps the closest projection under the
 * minDistance threshold. recalculateClickedMargin sets that threshold from the zoom level, so it
 * must run after a zoom change for lookups to use it. findNearestPoint ignores thresholds and
 * returns the nearest stored point over all segments.
 */
package amistad.framework.pl.treespotframework.router.click

import amistad.framework.pl.treespotframework.extensions.distanceToPoint
import amistad.framework.pl.treespotframework.router.RoutePoint
import amistad.framework.pl.treespotframework.router.RouteSegment
import com.google.android.gms.maps.model.LatLng
import kotlin.math.max
import kotlin.math.sqrt

class PositionFinder(private val segments: List<RouteSegment>) {

    /**
     * Padding in degrees added to every side of a segment's bounding box.
     */
    private var clickedMargin: Double = 0.01
    /**
     * Largest distance in degrees that still counts as a hit; it is 0.1 until recalculated.
     */
    private var minDistance: Double = 0.1

    /**
     * Shrinks linearly as zoom grows and is floored at 0.001: zoom 5 gives 0.0933, zoom 12 gives
     * 0.0187, and from zoom 13.75 up the floor applies.
     */
    val calculateMinDistance: (Float) -> Double = { zoom: Float ->
        max(zoom * -0.010666666666666666 + 0.14666666666666667, 0.001)
    }

    fun recalculateClickedMargin(
        zoom: Float,
        interpolator: (Float) -> Double = calculateMinDistance
    ) {
        minDistance = interpolator(zoom)
    }

    fun findClickedSegment(point: LatLng): ClickedInfo {
        // When nothing lies within the threshold, the result keeps -1 and the input point
        // unchanged.
        var segmentId: Int = -1
        var closestPoint = point
        // This copy shrinks with each hit, so a later segment wins only if it is strictly closer.
        var minDistance: Double = this.minDistance

        for (segment in segments) {
            // A null corner counts as 0.0, which anchors that side of the box at zero.
            if (point.longitude < (segment.southWest?.longitude ?: 0.0) - clickedMargin ||
                point.longitude > (segment.northEast?.longitude ?: 0.0) + clickedMargin
            ) {
                continue
            }

            if (point.latitude > (segment.northEast?.latitude ?: 0.0) + clickedMargin ||
                point.latitude < (segment.southWest?.latitude ?: 0.0) - clickedMargin
            ) {
                continue
            }

            var currentMin: Double = Double.MAX_VALUE
            // A segment with fewer than two points yields no pairs and can never match.
            for (i in 1 until segment.points.size) {
                val point1 = segment.points[i - 1]
                val point2 = segment.points[i]

                val currentClosest: LatLng = findClosestPoint(
                    LatLng(point1.latitude, point1.longitude),
                    LatLng(point2.latitude, point2.longitude), point
                )
                val latDifference = currentClosest.latitude - point.latitude
                val lngDifference = currentClosest.longitude - point.longitude

                // Plain Euclidean distance in raw degrees, so a degree of longitude weighs the
                // same as a degree of latitude.
                val distance = sqrt(
                    latDifference * latDifference +
                            lngDifference * lngDifference
                )
                if (currentMin > distance) {
                    println("Distance in position finder $distance")
                    if (distance < minDistance) {
                        closestPoint = currentClosest
                        minDistance = distance
                        segmentId = segment.id
                    }
                    currentMin = distance
                }
            }
            println("Found min distance $minDistance")
        }
        return ClickedInfo(segmentId, closestPoint)
    }

    /**
     * Returns LatLng(0.0, 0.0) when no segment has any points.
     */
    fun findNearestPoint(point: LatLng): LatLng {
        var closestPoint = LatLng(0.0, 0.0)
        var minDist: Double = Double.MAX_VALUE

        for (segment in segments) {
            segment.points.forEach { selectedPoint ->
                val dist = point.distanceToPoint(selectedPoint.latLong)
                if (dist < minDist) {
                    minDist = dist
                    closestPoint = selectedPoint.latLong
                }
            }
        }

        return closestPoint
    }

    /**
     * Projects p3 onto the line through p1 and p2 and clamps the result to the segment. For
     * example, p1=(0,0), p2=(0,2) and p3=(1,1) give u=2/4=0.5, so the result is (0,1).
     */
    private fun findClosestPoint(p1: LatLng, p2: LatLng, p3: LatLng): LatLng {
        val latDiff = p2.latitude - p1.latitude
        val lngDiff = p2.longitude - p1.longitude

        // Identical endpoints return p1, which avoids dividing by zero.
        if (latDiff == 0.0 && lngDiff == 0.0) {
            return p1;
        }

        val u = ((p3.latitude - p1.latitude) * latDiff + (p3.longitude - p1.longitude) * lngDiff) /
                (latDiff * latDiff + lngDiff * lngDiff);

        // A u below 0 falls before p1 and a u above 1 falls beyond p2, so the nearer endpoint is
        // returned.
        if (u < 0) {
            return p1
        } else if (u > 1) {
            return p2
        } else {
            return LatLng(p1.latitude + u * latDiff, p1.longitude + u * lngDiff);
        }
    }
}
