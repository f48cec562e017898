/*
 * Stand-in for ReactiveLocationProvider (a Play services location client; no Play services here):
 * the fused location stand-in's locations, as observables.
 */
package pl.charmas.android.reactivelocation2

import android.content.Context
import android.location.Location
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import io.reactivex.Observable

class ReactiveLocationProvider(context: Context) {
    private val client = GoogleApiClient.Builder(context).build()

    /** The last known location; empty when there is none. */
    val lastKnownLocation: Observable<Location>
        get() = Observable.defer {
            LocationServices.FusedLocationApi.getLastLocation(client)?.let { Observable.just(it) } ?: Observable.empty()
        }

    /** Location updates for the request, until disposed. */
    fun getUpdatedLocation(request: LocationRequest): Observable<Location> = Observable.create { emitter ->
        val listener = LocationListener { emitter.onNext(it) }
        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, listener)
        emitter.setCancellable { LocationServices.FusedLocationApi.removeLocationUpdates(client, listener) }
    }
}
