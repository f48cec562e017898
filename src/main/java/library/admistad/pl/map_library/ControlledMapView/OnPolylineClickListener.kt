package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng

abstract class OnPolylineClickListener {
    var tolerance: Double = 500.0

    internal abstract fun checkClick(latLng: LatLng)

    /**
     * Projects the click onto the line through the nearest of the given polyline points and the
     * point that was nearest before it. This works in raw degrees. The points are read from the
     * polyline by the caller, on the main thread, so this can run in the background.
     */
    internal fun computePolylineClickedPoint(points: List<LatLng>, latLng: LatLng): LatLng {

        var nearestPoint = LatLng(0.0, 0.0)
        var triedPoint = LatLng(0.0, 0.0)
        // Exceeds any possible distance in degrees (at most about 402 = sqrt(180² + 360²)), so the
        // first vertex always replaces it.
        var nearestDistance = 999.0

        // Track the closest point of the first polyline and the one that was closest before it
        for (p: LatLng in points) {
            val distance = getTwoPointsDistance(latLng, p)

            if (distance < nearestDistance) {
                nearestDistance = distance
                triedPoint = nearestPoint
                nearestPoint = p
            }
        }
        // When the first vertex is the nearest, the line runs to the second one.
        if (nearestPoint === points.first() && points.size > 1) triedPoint = points[1]
        val slope = (nearestPoint.latitude - triedPoint.latitude) / (nearestPoint.longitude - triedPoint.longitude)

        val intercept = nearestPoint.latitude - (slope * nearestPoint.longitude)

        // The perpendicular uses the negative reciprocal, e.g. slope 2 gives -0.5.
        val reverseSlope = -1.0 / slope

        // x is longitude and y is latitude where the perpendicular through the click meets the
        // line.
        val x = ((latLng.latitude - (reverseSlope * latLng.longitude)) - intercept) / (slope - reverseSlope)
        val y = slope * x + intercept

        return LatLng(y, x)
    }

    /**
     * Euclidean distance in degrees, not meters. It only ranks vertices.
     */
    private fun getTwoPointsDistance(firstPoint: LatLng, secondPoint: LatLng): Double {
        val x = firstPoint.latitude - secondPoint.latitude
        val y = firstPoint.longitude - secondPoint.longitude

        val xPow = Math.pow(x, 2.0)
        val yPow = Math.pow(y, 2.0)

        return Math.sqrt(xPow + yPow)
    }
}
