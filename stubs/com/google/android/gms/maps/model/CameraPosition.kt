/*
 * Stand-in for Play services' CameraPosition (no Play services here): where the map looks.
 */
package com.google.android.gms.maps.model

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float,
                          @JvmField val tilt: Float = 0f, @JvmField val bearing: Float = 0f)
