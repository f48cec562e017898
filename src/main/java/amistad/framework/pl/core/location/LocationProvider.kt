/*
 * Supplies device location as RxJava streams that depend on location permission. Each call first
 * requests permission through the PermissionManager. Only when permission is granted does it read
 * from ReactiveLocationProvider. When it is denied, it emits one placeholder Location made with
 * CoreConstants.FAKE_PROVIDER.
 */
package amistad.framework.pl.core.location

import amistad.framework.pl.core.constants.CoreConstants
import amistad.framework.pl.core.permission.PermissionManagerProvider

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.location.Location

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class LocationProvider(private val permissionManagerProvider: PermissionManagerProvider) {

    /**
     * This is built once, from the provider's activity context, when this class is constructed.
     */
    private val locationProvider : ReactiveLocationProvider =
            ReactiveLocationProvider(permissionManagerProvider.activityContext)


    fun getLastUserLocation() : Observable<Location> {
        return permissionManagerProvider
                .permissionManager
                .locationPermission
                .flatMap {
                    if (it)
                        locationProvider.lastKnownLocation
                    else
                        Observable.just(Location(CoreConstants.FAKE_PROVIDER))
                }
    }

    /**
     * Consecutive equal emissions are dropped by distinctUntilChanged at the end of the chain.
     */
    fun observeUserLocation(request : LocationRequest, lifecycleOwner: LifecycleOwner) : Observable<Location> {
        return permissionManagerProvider
                .permissionManager
                .locationPermission
                .flatMap {
                    // Merging in the last known location lets a subscriber get a value before the
                    // first update arrives.
                    if (it) locationProvider.getUpdatedLocation(request).mergeWith(getLastUserLocation())
                    else Observable.just(Location(CoreConstants.FAKE_PROVIDER))
                }.filter {
                    // Emissions are dropped while the owner is below STARTED, but the upstream
                    // updates keep running.
                    lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                }
                .distinctUntilChanged()
    }

}
