/*
 * Follows a user's progress along a fixed list of route points. Construction computes cumulative
 * distances and fills soundSetList with entries placed at route positions, which AudioManager
 * later matches against currentDistance. Each moveUserToLocation snaps the position onto the
 * nearest segment and updates currentDistance and the next command point. state, getStatusText and
 * getStatusImageResourceId read that snapped state, so they show a move only after it is made.
 * FINISHED stays once reached.
 */
package amistad.framework.pl.treespotframework.router.navigation

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.extensions.angleToPoint
import amistad.framework.pl.treespotframework.extensions.closestPointBetween
import amistad.framework.pl.treespotframework.extensions.distanceToPoint
import amistad.framework.pl.treespotframework.router.RoutePoint

import android.content.Context

import com.google.android.gms.maps.model.LatLng

import kotlin.math.abs

class NavigationRoute(points: ArrayList<RoutePoint>): Route(points) {

    /**
     * Largest distance from the route before state reports OUT_OF_ROUTE.
     */
    private val K_MAX_USER_DISTANCE_FROM_ROUTE = 100
    /**
     * Margin that places turn entries before their point; it equals AudioManager's tolerance of
     * 15.
     */
    private val K_ROUTE_SOUND_SET_COMMAND_MARGIN = 15

    /**
     * Cumulative distance from the first point to each point, with the same indexes as points.
     */
    private var distances = listOf<Double>()

    /**
     * Total route length, equal to the last entry of distances.
     */
    var distance = 0.0

    /**
     * Distance along the route to the user's snapped position.
     */
    var currentDistance = 0.0

    /**
     * Index of the first point of the segment nearest the user.
     */
    private var currentPointIndex = 0
    /**
     * First non-NORMAL point after currentPointIndex; it stays unchanged when no such point is
     * left.
     */
    private var nextCommandIndex = 0

    private var userLocation : LatLng? = null

    private var userRouteLocation : LatLng? = null

    /**
     * Stays -1 until a segment has been measured.
     */
    private var userDistanceToRoute = 0.0

    val soundSetList : ArrayList<RouteSoundSet> = arrayListOf()

    /**
     * Only a stored FINISHED is read back, which makes that state permanent.
     */
    private var lastState = NavigationState.NONE

    /**
     * Example: segments of 120 and 80 give distances [0, 120, 200] and distance 200. The local
     * distance hides the property, hence this.distance, and initCommands runs last because it
     * reads distances.
     */
    init {
         val mutableList = mutableListOf<Double>()
        var distance = 0.0
        for (i in 0 until points.size) {
            mutableList.add(distance)
            if (i < points.size - 1) {
                distance += LatLng(points[i].latitude, points[i].longitude)
                    .distanceToPoint(LatLng(points[i + 1].latitude, points[i + 1].longitude))
            }
        }
        distances = mutableList
        this.distance = distance
        initCommands()
    }

    // Builds an early distance announcement and a turn sound for every command point
    private fun initCommands() {
        // Position of the previous command point, 0 before the first, so the first gap is measured
        // from the route start.
        var previousTurnDistance = 0.0
        points.forEachIndexed { index, point ->
            if (point.type != RoutePointType.NORMAL && point.type != RoutePointType.START) {
                // During init currentDistance is still 0, so command.distance equals
                // distances[index].
                val command = getCommandAtIndex(index)
                val distanceFromPreviousTurn = command.distance - previousTurnDistance
                val turnDistance = distances[index]
                var newSoundTurnRouteValue = turnDistance
                var newSoundTurnType = RouteSoundType.NO_SOUND
                var newSoundDistance = RouteSoundType.NO_SOUND
                var newSoundDistanceRouteValue = 0.0
                // A command at index 0 gets no distance entry, and its turn entry lands at -15.
                if (index > 0) {
                    when {
                        // Picks the largest announcement that fits the gap and places it that far
                        // before the point: a previous turn at 300 and this one at 1000 give a gap
                        // of 700, so DISTANCE_500 goes at 500.
                        distanceFromPreviousTurn > 1000 -> {
                            newSoundDistance = RouteSoundType.DISTANCE_1000
                            newSoundDistanceRouteValue = command.distance - 1000
                        }
                        distanceFromPreviousTurn > 500 -> {
                            newSoundDistance = RouteSoundType.DISTANCE_500
                            newSoundDistanceRouteValue = command.distance - 500
                        }
                        distanceFromPreviousTurn > 200 -> {
                            newSoundDistance = RouteSoundType.DISTANCE_200
                            newSoundDistanceRouteValue = command.distance - 200
                        }
                        distanceFromPreviousTurn > 100 -> {
                            newSoundDistance = RouteSoundType.DISTANCE_100
                            newSoundDistanceRouteValue = command.distance - 100
                        }
                        distanceFromPreviousTurn > 50 -> {
                            newSoundDistance = RouteSoundType.DISTANCE_50
                            newSoundDistanceRouteValue = command.distance - 50
                        }
                        // A gap over 15 and up to 50 gives no distance entry; the turn entry gets
                        // DISTANCE_0 at previousTurnDistance + 15, and the margin taken off below
                        // moves it back to previousTurnDistance, e.g. 300 for a point at 340.
                        distanceFromPreviousTurn > K_ROUTE_SOUND_SET_COMMAND_MARGIN -> {
                            newSoundTurnType = RouteSoundType.DISTANCE_0
                            newSoundTurnRouteValue = previousTurnDistance + K_ROUTE_SOUND_SET_COMMAND_MARGIN
                        }
                        else -> {
                            // A gap of 15 or less leaves only the turn entry, with type NO_SOUND.
                            newSoundDistance = RouteSoundType.NO_SOUND
                        }
                    }
                }
                if (newSoundDistance != RouteSoundType.NO_SOUND) {
                    val routeSoundSet = RouteSoundSet(command, newSoundDistance).apply {
                        distanceAtRoute = newSoundDistanceRouteValue
                    }
                    soundSetList.add(routeSoundSet)
                }

                // Added for every command point, 15 before its position unless set above, e.g. 985
                // for a point at 1000.
                val turnRouteSoundSet = RouteSoundSet(command, newSoundTurnType)
                turnRouteSoundSet.distanceAtRoute = newSoundTurnRouteValue - K_ROUTE_SOUND_SET_COMMAND_MARGIN
                soundSetList.add(turnRouteSoundSet)

                previousTurnDistance = distances[index]
            }
        }
    }

    /**
     * The azimuth is the angle toward the previous point minus the angle toward the next, less 180
     * and wrapped into -180..180, so going straight through gives 0 and angles of 180 and 90 give
     * -90. End points get 0. The distance is what is left from the user's position to the point.
     */
    private fun getCommandAtIndex(index: Int): RouteCommand {
        val point = points[index]
        val azimuth = if (index > 0 && index < points.size - 1) {
            val prevAzimuth = point.latLong.angleToPoint(points[index - 1].latLong)
            val nextAzimuth = point.latLong.angleToPoint(points[index + 1].latLong)
            var partialAzimuth = prevAzimuth - nextAzimuth
            partialAzimuth -= 180.0
            if (partialAzimuth > 180)
                partialAzimuth -= 360.0
            else if (partialAzimuth < -180)
                partialAzimuth += 360.0
            partialAzimuth
        } else
            0.0
        return RouteCommand(point.type, distances[index] - currentDistance, azimuth, null)
    }

    fun moveUserToLocation(location: LatLng) {
        // A position with a zero latitude or longitude is dropped, and all state stays as it was.
        if (location.latitude == 0.0 || location.longitude == 0.0) {
            return
        }
        userLocation = location
        calculateUserPoint(location)
        for (i in currentPointIndex + 1 until points.size) {
            if (points[i].type != RoutePointType.NORMAL) {
                nextCommandIndex = i
                break
            }
        }
    }

    /**
     * Tests each segment from points[i-1] to points[i] and keeps the one whose closest point is
     * nearest the user; the strict less-than keeps the earlier segment on a tie.
     */
    private fun calculateUserPoint(userLocation: LatLng) {
        var previousPoint: RoutePoint? = null
        // Starting at -1 makes the first segment win the comparison.
        userDistanceToRoute = -1.0
        points.forEachIndexed { index, point ->
            previousPoint?.let {
                val newPoint = userLocation.closestPointBetween(point.latLong, it.latLong)
                val newPointDistance = userLocation.distanceToPoint(newPoint)
                if (newPointDistance < userDistanceToRoute || userDistanceToRoute < 0) {
                    userDistanceToRoute = newPointDistance
                    currentPointIndex = index - 1
                    userRouteLocation = newPoint
                }
            }
            previousPoint = point
        }

        // When snapped exactly onto the last point, the index moves to that point and
        // currentDistance is the whole route's.
        if (currentPointIndex == points.size - 2) {
            if (userRouteLocation != null && userRouteLocation!!.distanceToPoint(points.last().latLong) == 0.0) {
                currentPointIndex = points.size - 1
                currentDistance = distances[currentPointIndex]
                return
            }
        }

        // Adds the length from the segment start to the snapped point: with distances [0, 120,
        // 200] and a point 30 into the second segment, currentDistance is 150.
        val currentSegmentLength = userRouteLocation?.distanceToPoint(points[currentPointIndex].latLong) ?: 0.0
        currentDistance = distances[currentPointIndex] + currentSegmentLength
    }

    /**
     * Returns null for states other than the four listed; Navigation turns that into empty text.
     */
    fun getStatusText(context: Context): String? {
        return when (state()) {
            NavigationState.WAITING_FOR_LOCATION -> context.getString(R.string.navigation_waiting_for_location)
            NavigationState.OUT_OF_ROUTE -> context.getString(R.string.navigation_out_of_route)
            NavigationState.FINISHED -> context.getString(R.string.navigation_destination_reached)
            NavigationState.NAVIGATING -> {
                // A START command shows its text without a distance.
                if (getNextCommand().type == RoutePointType.START) {
                    getNextCommand().getCommandText(context)
                } else {
                    getNextCommand().getTextWithDistance(context)
                }
            }
            else -> null
        }
    }

    private fun getNextCommand() = getCommandAtIndex(nextCommandIndex)

    /**
     * Each status method calls this again, so one update can check it several times; NAVIGATING is
     * not stored in lastState.
     */
    fun state(): NavigationState {
        if (lastState == NavigationState.FINISHED) {
            return NavigationState.FINISHED
        }
        if (userLocation == null) {
            lastState = NavigationState.WAITING_FOR_LOCATION
            return lastState
        } else if (userDistanceToRoute > K_MAX_USER_DISTANCE_FROM_ROUTE) {
            lastState = NavigationState.OUT_OF_ROUTE
            return lastState
        } else if (abs(distance - currentDistance) < 20) {
            lastState = NavigationState.FINISHED
            return lastState
        } else {
            return NavigationState.NAVIGATING
        }
    }

    /**
     * Returns -1 for states other than the four handled.
     */
    fun getStatusImageResourceId(): Int {
        return when (state()) {
            NavigationState.WAITING_FOR_LOCATION -> R.drawable.navigation_no_signal
            NavigationState.OUT_OF_ROUTE -> R.drawable.navigation_warning
            NavigationState.FINISHED -> R.drawable.navigation_finish
            NavigationState.NAVIGATING -> getNextCommand().getCommandImageResourceId()
            else -> -1
        }
    }

    fun totalDistance() = distance

}
