/*
 * Computes the great-circle distance between two latitude/longitude pairs given in degrees, using
 * a lambda held in a top-level val and two scaling constants.
 */
package amistad.framework.pl.core.utils

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

val EARTH_RADIUS = 3958.75

val METER_CONVERSION = 1609

// Haversine distance in meters; -1.0 when any coordinate is -1.0 (unknown)
val calculateDistance = { lat1: Double, lon1: Double, lat2: Double, lon2: Double ->
    var distance = -1.0

    if (lat1 != -1.0 && lat2 != -1.0 && lon1 != -1.0 && lon2 != -1.0) {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lon2 - lon1)

        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLng / 2) * sin(dLng / 2)

        // c is the central angle between the points in radians, which the next step scales by both
        // constants.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        distance = EARTH_RADIUS * c * METER_CONVERSION

    }

    distance
}
