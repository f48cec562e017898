/*
 * Exposes device location as Rx Observables: a continuous stream shaped by a LocationRequest, plus
 * the last known fix.
 */
package amistad.framework.pl.treespotframework.location

import amistad.framework.pl.treespotframework.extensions.createBaseLocationRequest

import android.location.Location

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable

interface CustomLocationProvider {

    /**
     * Callers that omit the request get createBaseLocationRequest().
     */
    fun observeUserLocation(locationRequest: LocationRequest = createBaseLocationRequest()): Observable<Location>

    fun getLastUserLocation(): Observable<Location>
}
