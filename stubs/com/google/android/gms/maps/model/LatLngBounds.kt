/*
 * Stand-in for Play services' LatLngBounds (no Play services here): a box between two corners.
 */
package com.google.android.gms.maps.model

data class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng) {
    init {
        require(southwest.latitude <= northeast.latitude) { "southern latitude exceeds northern latitude" }
    }

    val center: LatLng
        get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    /**
     * A box crossing the 180th meridian (west longitude above east) contains no point here, unlike
     * Play services.
     */
    fun contains(point: LatLng) = point.latitude in southwest.latitude..northeast.latitude &&
            point.longitude in southwest.longitude..northeast.longitude

    class Builder {
        private val points = mutableListOf<LatLng>()

        fun include(point: LatLng) = apply { points.add(point) }

        /** Throws when nothing was included. */
        fun build(): LatLngBounds {
            check(points.isNotEmpty()) { "no included points" }
            return LatLngBounds(LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
                    LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude }))
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
