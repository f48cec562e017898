/*
 * Models one stretch of a route as an ordered polyline of RoutePoint values between a start and an
 * end RouteNode, with a bounding box, a weight and display data. Once its points are filled in,
 * includePoints derives the bounds. closestPoint and closestSubSegmentIndexToPoint scan
 * consecutive point pairs to measure how near a map position lies to the polyline. splitInPoint
 * uses the nearest pair to cut the polyline into two new segments joined by a new node. Parceling
 * carries only the constructor fields, in a fixed order that the writer and Creator share.
 */
package amistad.framework.pl.treespotframework.router

import amistad.framework.pl.core.database.Entity
import amistad.framework.pl.treespotframework.extensions.closestPointBetween
import amistad.framework.pl.treespotframework.extensions.distanceToPoint
import amistad.framework.pl.treespotframework.extensions.distanceToSegmentBetween

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

/**
 * Segment of route.
 * If someone clicks in the middle of the route, it is split in that point
 * and 1 RouteNode and 2 RouteSegment are added.
 */
data class RouteSegment(
        var endNode: RouteNode? = null,
        var middleNode: RouteNode? = null,
        var startNode: RouteNode? = null,
        override val id: Int,
        var northEast: LatLng? = null,
        var southWest: LatLng? = null,
        var color: Int = 0,
        var distance: Double = 0.0,
        var zoom: Int = 0,
        var reversed: Boolean = false
) : Entity(id), Parcelable {

    /**
     * Ids of the nodes at each end; Router resolves them into startNode and endNode.
     */
    var endNodeId: Int = 0
    var hidden: Boolean = false
    var startNodeId: Int = 0
    /**
     * Cost of the whole segment; splitInPoint divides it between the two halves in proportion to
     * their lengths.
     */
    var weight: Double = 0.0

    /**
     * Router sorts these by id, and each consecutive pair is treated as one straight sub-segment.
     */
    var points: MutableList<RoutePoint> = ArrayList()

    /** Widens the bounds to take in the points; bounds missing in the data start inverted. */
    fun includePoints() {
        // Each point can only lower southWest and raise northEast; a null corner takes the point's
        // own value, and with no points the corners stay as they are.
        points.forEach { point ->
            southWest = LatLng(minOf(southWest?.latitude ?: point.latitude, point.latitude), minOf(southWest?.longitude ?: point.longitude, point.longitude))
            northEast = LatLng(maxOf(northEast?.latitude ?: point.latitude, point.latitude), maxOf(northEast?.longitude ?: point.longitude, point.longitude))
        }
    }

    // Missing corners count as 0.0
    fun intersectsCoordinateRegion(): Boolean {
        // The result is true only when northEast is not below southWest in both longitude and
        // latitude. For example, northEast (52, 21) with southWest (51, 20) gives true, swapped
        // corners give false, and two null corners compare 0.0 with 0.0 and give true.
        return if ((northEast?.longitude ?: 0.0) < (southWest?.longitude ?: 0.0)) {
            false
        } else if ((northEast?.latitude ?: 0.0) < (southWest?.latitude ?: 0.0)) {
            false
        } else !((southWest?.longitude ?: 0.0) > (northEast?.longitude ?: 0.0))
                && !((southWest?.latitude ?: 0.0) > (northEast?.latitude ?: 0.0))
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns 0.0 when the segment has no points, since closestPoint then gives null.
     */
    fun distanceToPoint(point: LatLng): Double {
        val closestPoint = closestPoint(point)
        return if (closestPoint != null) closestPoint.distanceToPoint(point) else 0.0
    }

    /**
     * Projects the point onto every pair of consecutive points and keeps the nearest projection;
     * the -1.0 start value makes the first pair always win its comparison.
     */
    private fun closestPoint(point: LatLng): LatLng? {
        var previous: LatLng? = null
        var shortestDistance: Double = -1.0
        var closestPoint: LatLng? = null

        for (current in points) {
            if (previous != null) {
                val closestPointBetween =
                        point.closestPointBetween(LatLng(previous.latitude, previous.longitude),
                                LatLng(current.latitude, current.longitude))
                val distance = LatLng(point.latitude, point.longitude).distanceToPoint(
                        closestPointBetween)
                if (distance < shortestDistance || shortestDistance < 0) {
                    closestPoint = closestPointBetween
                    shortestDistance = distance
                }
            }
            previous = LatLng(current.latitude, current.longitude)
        }

        // With a single point no pair is scanned, so that lone point is returned; with no points
        // previous is also null.
        if (closestPoint == null) {
            closestPoint = previous
        }

        return closestPoint
    }

    /**
     * Needs at least two points: only then does closestSubSegmentIndexToPoint return the later
     * index of a pair, at least 1, so that segmentIndex - 1 is valid. The new node and the two new
     * segments get the ids -1 and -2, and this segment's middleNode is set to the new node, which
     * also holds both halves in its segments.
     */
    fun splitInPoint(point: LatLng): RouteNode {
        val segmentIndex = closestSubSegmentIndexToPoint(point)
        val pointStart = points[segmentIndex].latLong
        val pointSecond = points[segmentIndex - 1].latLong
        val pointMiddle = point.closestPointBetween(
                pointStart, pointSecond
        )
        middleNode = RouteNode(pointMiddle, id = -1)
        val firstSegment = RouteSegment(id = -1)
        val secondSegment = RouteSegment(id = -2)
        firstSegment.startNode = startNode
        secondSegment.startNode = middleNode
        firstSegment.endNode = middleNode
        secondSegment.endNode = endNode
        var distanceFirstSegment = 0.0
        var distanceSecondSegment = 0.0
        var previous: LatLng? = null
        var idx = 0
        // The same point ends the first segment and starts the second one
        val middlePoint = RoutePoint(pointMiddle.latitude, pointMiddle.longitude, id = -1)
        secondSegment.points.add(middlePoint)
        // Points before segmentIndex go to the first half and the rest to the second. For example,
        // with five points and segmentIndex 2, points 0 and 1 form the first half, and points 2 to
        // 4 follow the middle point in the second.
        for (routePoint in points) {
            if (idx < segmentIndex) {
                firstSegment.points.add(routePoint)
                if (previous != null) {
                    val distance = routePoint.latLong.distanceToPoint(LatLng(previous.latitude, previous.longitude))
                    distanceFirstSegment += distance
                }
            }
            if (idx >= segmentIndex) {
                secondSegment.points.add(routePoint)
                // The gap from points[segmentIndex - 1] to points[segmentIndex] is skipped here
                // because the two lines after the loop add its pieces on each side of the middle
                // point.
                if (idx > segmentIndex && previous != null) {
                    val distance = routePoint.latLong.distanceToPoint(LatLng(previous.latitude, previous.longitude))
                    distanceSecondSegment += distance
                }
            }
            idx++
            previous = routePoint.latLong
        }
        firstSegment.points.add(middlePoint)
        distanceFirstSegment += pointMiddle.distanceToPoint(pointSecond)
        distanceSecondSegment += pointMiddle.distanceToPoint(pointStart)
        // Weight is shared in proportion to the length of each part
        val totalDistance = distanceFirstSegment + distanceSecondSegment
        // For example, weight 10 with half lengths of 30 and 10 gives weights of 7.5 and 2.5; a
        // zero total length gives both halves weight 0.
        if (totalDistance != 0.0) {
            distanceFirstSegment /= totalDistance
            distanceSecondSegment /= totalDistance
        } else {
            distanceFirstSegment = 0.0
            distanceSecondSegment = 0.0
        }
        firstSegment.weight = weight * distanceFirstSegment
        secondSegment.weight = weight * distanceSecondSegment
        middleNode?.segments?.add(firstSegment)
        middleNode?.segments?.add(secondSegment)
        return middleNode!!
    }

    /**
     * Returns the index of the later point of the nearest consecutive pair, or 0 when there are
     * fewer than two points. On a tie the earlier pair is kept, because only a strictly shorter
     * distance replaces the best one.
     */
    fun closestSubSegmentIndexToPoint(point: LatLng): Int {
        var previous: RoutePoint? = null
        var idx = 0
        var closestPoint = 0
        var shortestDistance: Double = -1.0
        for (current in points) {
            if (previous != null) {
                val distance = point.distanceToSegmentBetween(
                        current.latLong,
                        previous.latLong)
                if (distance < shortestDistance || shortestDistance < 0) {
                    closestPoint = idx
                    shortestDistance = distance
                }
            }
            idx++
            previous = current
        }
        return closestPoint
    }

    /**
     * Points, weight, hidden and the node ids are left out of equality and the hash. Distance uses
     * compareTo, so NaN equals NaN and 0.0 differs from -0.0, which matches the doubleToLongBits
     * hash below.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is RouteSegment -> false
            else -> endNode == other.endNode && middleNode == other.middleNode &&
                    startNode == other.startNode && id == other.id && northEast == other.northEast &&
                    southWest == other.southWest && color == other.color &&
                    distance.compareTo(other.distance) == 0 &&
                    zoom == other.zoom && reversed == other.reversed
        }
    }

    override fun hashCode(): Int {
        var result = endNode?.hashCode() ?: 0
        result = 31 * result + (middleNode?.hashCode() ?: 0)
        result = 31 * result + (startNode?.hashCode() ?: 0)
        result = 31 * result + id
        result = 31 * result + (northEast?.hashCode() ?: 0)
        result = 31 * result + (southWest?.hashCode() ?: 0)
        result = 31 * result + color
        // Folds the 64-bit pattern of distance into an int the same way java.lang.Double.hashCode
        // does.
        val temp = java.lang.Double.doubleToLongBits(distance)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        result = 31 * result + zoom
        result = 31 * result + if (reversed) 1 else 0
        return result
    }

    /**
     * Leaves out points, weight, hidden and the node ids.
     */
    override fun toString(): String {
        return "RouteSegment(endNode=$endNode, middleNode=$middleNode, " +
                "startNode=$startNode, id=$id, " +
                "northEast=$northEast, southWest=$southWest, color=$color, distance=$distance, " +
                "zoom=$zoom, reversed=$reversed)"
    }


    /**
     * Each nullable field is preceded by a 1 or 0 presence flag, and the write order must match
     * the argument order in Creator.createFromParcel. Points, weight, hidden and the node ids are
     * not written, so a copy read back has them at their defaults.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (endNode != null) {
            parcel.writeInt(1)
            endNode!!.writeToParcel(parcel,0)
        } else {
            parcel.writeInt(0)
        }
        if (middleNode != null) {
            parcel.writeInt(1)
            middleNode!!.writeToParcel(parcel,0)
        } else {
            parcel.writeInt(0)
        }
        if (startNode != null) {
            parcel.writeInt(1)
            startNode!!.writeToParcel(parcel,0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(id)
        if (northEast != null) {
            parcel.writeInt(1)
            northEast!!.writeToParcel(parcel,0)
        } else {
            parcel.writeInt(0)
        }
        if (southWest != null) {
            parcel.writeInt(1)
            southWest!!.writeToParcel(parcel,0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(color)
        parcel.writeDouble(distance)
        parcel.writeInt(zoom)
        parcel.writeInt(if (reversed) 1 else 0)
    }

    class Creator : Parcelable.Creator<RouteSegment> {
        override fun createFromParcel(parcel: Parcel): RouteSegment {
            // Kotlin evaluates arguments left to right, so each read, flag first, lines up with
            // the matching write in writeToParcel.
            return RouteSegment(
                    if (parcel.readInt() != 0 ) RouteNode.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0 ) RouteNode.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0 ) RouteNode.CREATOR.createFromParcel(parcel) else null,
                    parcel.readInt(),
                    if (parcel.readInt() != 0 ) LatLng.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0 ) LatLng.CREATOR.createFromParcel(parcel) else null,
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<RouteSegment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RouteSegment> = Creator()
    }
}
