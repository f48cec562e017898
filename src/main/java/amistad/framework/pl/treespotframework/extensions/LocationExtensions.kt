/*
 * Builds the location request used for updates and compares or converts platform Location objects
 * for map use.
 */
package amistad.framework.pl.treespotframework.extensions

import amistad.framework.pl.core.constants.CoreConstants
import amistad.framework.pl.core.extensions.toMilis

import android.location.Location

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLng

import kotlin.math.abs

/**
 * Balanced-power updates with a fastest interval of 2 and a regular interval of 3, each converted
 * by toMilis.
 */
fun createBaseLocationRequest(): LocationRequest =
    LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        .setFastestInterval(2L.toMilis())
        .setInterval(3L.toMilis())


fun Location.isFake() = this.provider == CoreConstants.FAKE_PROVIDER

/**
 * True when either location is fake; otherwise true only when both latitude and longitude differ
 * by under 0.0001 degrees, so 52.00005 against 52.0 counts as the same.
 */
fun Location.isTheSame(second: Location) =
    (this.isFake() || second.isFake()
            || ((abs(this.latitude - second.latitude) < 0.0001)
            && (abs(this.longitude - second.longitude) < 0.0001)
            ))

val Location.position get() = LatLng(this.latitude, this.longitude)
