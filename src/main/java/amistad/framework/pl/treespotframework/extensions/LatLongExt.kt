package amistad.framework.pl.treespotframework.extensions

import com.google.android.gms.maps.model.LatLng

/////////////////////////// Navigation methods //////////////////

/**
 * Returns the squared distance to the given point
 */
fun LatLng.squaredDistanceTo(point: LatLng): Double {
    // Degrees are treated as plane coordinates, so this only suits comparing nearby distances,
    // e.g. from (0,0) to (3,4) gives 25.
    return (point.longitude - this.longitude) * (point.longitude - this.longitude) +
            (point.latitude - this.latitude) * (point.latitude - this.latitude)
}


/**
 * Returns a closest point to the actual location on the segment between
 * the specified points (v - the starting point, w - the ending point)
 *
 */
fun LatLng.closestPointBetween(v: LatLng, w: LatLng): LatLng {
    // Return the point of line segment vw closest to this point p
    val l2 = v.squaredDistanceTo(w)  // i.e. |w-v|^2 - avoid a sqrt
    // This avoids dividing by zero when both ends are the same point.
    if (l2 == 0.0) return v   // v == w case
    // Consider the line extending the segment, parameterized as v + t (w - v).
    // We find projection of point p onto the line.
    // It falls where t = [(p-v) . (w-v)] / |w-v|^2
    val t = ((this.longitude - v.longitude) * (w.longitude - v.longitude) + ((this.latitude - v.latitude) * (w.latitude - v.latitude))) / l2
    // Clamping t to [0,1] keeps the result on the segment; t = 0.5 is the midpoint.
    if (t < 0) return v       // Beyond the 'v' end of the segment
    else if (t > 1) return w  // Beyond the 'w' end of the segment
    val lat = v.latitude + t * (w.latitude - v.latitude)
    val lng = v.longitude + t * (w.longitude - v.longitude)
    return LatLng(lat, lng)  // Projection falls on the segment
}

/**
 * Returns a distance from the actual position to the specified point
 * in METERS (haversine formula)
 */
fun LatLng.distanceToPoint(secondPoint: LatLng): Double {
    // This is pi/180.
    val degToRad = 0.017453292519943
    val dLat = (this.latitude - secondPoint.latitude) * degToRad
    val dLon = (this.longitude - secondPoint.longitude) * degToRad
    val sinLat = Math.sin(dLat * 0.5)
    val sinLon = Math.sin(dLon * 0.5)
    val a = sinLat * sinLat +
            Math.cos(this.latitude * degToRad) * Math.cos(secondPoint.latitude * degToRad) * (sinLon * sinLon)
    // One degree of latitude gives about 111,226 m.
    return Math.asin(Math.sqrt(a)) * 2.0 * 6372797.560856 // radius of earth in meters
}

fun LatLng.distanceToSegmentBetween(v: LatLng, w: LatLng): Double {
    // The closest point is found in plain degree coordinates; only the final distance uses
    // haversine.
    return distanceToPoint(closestPointBetween(v, w))
}

fun LatLng.angleToPoint(point: LatLng): Double {
    val deltaX = this.longitude - point.longitude
    val deltaY = this.latitude - point.latitude
    // atan2 gives -pi..pi. Adding pi shifts this to 0..2pi, and 57.29578 converts to degrees, so
    // the result is 0..360. A point due north gives 90, and due east gives 360.
    return (Math.atan2(deltaY, deltaX) + Math.PI) * 57.29578f
}
