/*
 * Stand-in for Play services' fused location client (no Play services here): locations come from
 * Android's LocationManager.
 */
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient

fun interface LocationListener {
    fun onLocationChanged(location: Location)
}

object LocationServices {
    @JvmField
    val API = Api("LocationServices.API")

    @JvmField
    val FusedLocationApi = FusedLocationProviderApi()
}

@SuppressLint("MissingPermission")
class FusedLocationProviderApi internal constructor() {
    private val listeners = mutableMapOf<LocationListener, android.location.LocationListener>()

    private fun manager(client: GoogleApiClient?) =
            client?.context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    /** The newest last known location of the enabled providers. */
    fun getLastLocation(client: GoogleApiClient?): Location? = manager(client)?.let { manager ->
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    fun requestLocationUpdates(client: GoogleApiClient, request: LocationRequest, listener: LocationListener) {
        val forward = object : android.location.LocationListener {
            override fun onLocationChanged(location: Location) = listener.onLocationChanged(location)
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        listeners[listener] = forward
        // Picks one provider, GPS for high accuracy and the network provider for every other
        // priority, and ignores the fastest interval, where the fused provider blends sources and
        // caps delivery at that interval.
        val provider = if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) LocationManager.GPS_PROVIDER
        else LocationManager.NETWORK_PROVIDER
        manager(client)?.requestLocationUpdates(provider, request.interval, 0f, forward, Looper.getMainLooper())
    }

    fun removeLocationUpdates(client: GoogleApiClient, listener: LocationListener) {
        listeners.remove(listener)?.let { manager(client)?.removeUpdates(it) }
    }
}
