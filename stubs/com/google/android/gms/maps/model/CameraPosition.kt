/*
 * Stand-in for Play services' CameraPosition (no Play services here): where the map looks.
 */
package com.google.android.gms.maps.model

/**
 * Takes any tilt and bearing as given; Play services rejects tilts outside 0 to 90 degrees.
 */
data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float,
                          @JvmField val tilt: Float = 0f, @JvmField val bearing: Float = 0f) {

    class Builder {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 0f
        private var tilt = 0f
        private var bearing = 0f

        fun target(target: LatLng) = apply { this.target = target }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun tilt(tilt: Float) = apply { this.tilt = tilt }
        fun bearing(bearing: Float) = apply { this.bearing = bearing }
        fun build() = CameraPosition(target, zoom, tilt, bearing)
    }
}
