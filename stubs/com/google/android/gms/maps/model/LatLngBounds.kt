/*
 * Stand-in for Play services' LatLngBounds (no Play services here): a box between two corners.
 */
package com.google.android.gms.maps.model

data class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng)
