/*
 * Stand-in for ReactiveLocationProvider (a Play services location client; no Play services here):
 * locations come from Android's LocationManager.
 */
package pl.charmas.android.reactivelocation2

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable

@SuppressLint("MissingPermission")
class ReactiveLocationProvider(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest last known location of the enabled providers; empty when there is none. */
    val lastKnownLocation: Observable<Location>
        get() = Observable.defer {
            val newest = locationManager.getProviders(true)
                    .mapNotNull { locationManager.getLastKnownLocation(it) }
                    .maxByOrNull { it.time }
            if (newest == null) Observable.empty() else Observable.just(newest)
        }

    /** Location updates of the provider that fits the request's priority, until disposed. */
    fun getUpdatedLocation(request: LocationRequest): Observable<Location> = Observable.create { emitter ->
        val provider = if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) LocationManager.GPS_PROVIDER
        else LocationManager.NETWORK_PROVIDER
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) = emitter.onNext(location)
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, Looper.getMainLooper())
        emitter.setCancellable { locationManager.removeUpdates(listener) }
    }
}
