/*
 * Links route finding to live guidance: startNavigation builds a NavigationRoute, an AudioManager
 * and an AvailableSounds for the found route, and each updatePosition moves along that route and
 * packs the result into a NavigationMessage, whose sounds drain the same AudioManager.
 */
package amistad.framework.pl.treespotframework.router.navigation

import amistad.framework.pl.treespotframework.router.RouteNode
import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.router.click.PositionFinder

import android.content.Context

import com.google.android.gms.maps.model.LatLng

class Navigation(positionFinder: PositionFinder,
                 val context: Context,
                 nodes: List<RouteNode>,
                 segments: List<RouteSegment>
) {


    private val routeFinder = RouteFinder(positionFinder, nodes, segments)
    private var navigationRoute: NavigationRoute? = null
    private var audioManager: AudioManager? = null
    private var availableSounds: AvailableSounds? = null

    /**
     * If no route is found, null is returned and any route from an earlier call stays active.
     */
    fun startNavigation(start: LatLng, destination: LatLng): Route? {
        val route = routeFinder.findRoute(start, destination)
        if (route != null) {
            navigationRoute = NavigationRoute(route.points)
            audioManager = AudioManager(navigationRoute!!.soundSetList)
            availableSounds = AvailableSounds(context, audioManager!!)
        }
        return route
    }

    fun updatePosition(position: LatLng): NavigationMessage {
        // Returned as is before any route exists: state NONE, empty text, image -1, zero distances
        // and no sounds.
        var result = NavigationMessage(NavigationState.NONE, "", -1, 0.0, 0.0, AvailableSounds(context))
        navigationRoute?.let {
            // Must run first, because the state, distance and text read below all come from the
            // snapped position.
            it.moveUserToLocation(position)
            audioManager?.updateAudio(it.state(), it.currentDistance)
            val text = it.getStatusText(context)
            result = NavigationMessage(
                it.state(),
                text ?: "",
                it.getStatusImageResourceId(),
                it.currentDistance,
                it.totalDistance(),
                availableSounds ?: AvailableSounds(context)
                )
        }

        return result
    }


}
