/*
 * Holds an ordered list of route points, and its init marks the first START and the last FINISH.
 */
package amistad.framework.pl.treespotframework.router.navigation

import amistad.framework.pl.treespotframework.router.RoutePoint

open class Route(val points: ArrayList<RoutePoint>) {
    var elevationUp = 0.0
    var elevationDown = 0.0

    init {
        // An empty list throws NoSuchElementException here, and with a single point FINISH
        // overwrites START.
        points.first().type = RoutePointType.START
        points.last().type = RoutePointType.FINISH
    }
}
