/*
 * Base fragment that holds one CompositeDisposable for its subscriptions and answers the
 * CustomLocationProvider calls through a LocationProvider built from this fragment.
 */
package amistad.framework.pl.treespotframework.baseFragment

import amistad.framework.pl.core.base.AbstractPermissionFragment
import amistad.framework.pl.core.location.LocationProvider
import amistad.framework.pl.treespotframework.location.CustomLocationProvider
import android.location.Location
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

abstract class RxFragment: AbstractPermissionFragment(), CustomLocationProvider{
    /**
     * Subclasses add their subscriptions here so that all of them end together in onDestroy.
     */
    val compositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        // clear disposes the subscriptions it holds but, unlike dispose, leaves the container able
        // to take new ones.
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Built on the first location call rather than when the fragment is constructed.
     */
    internal val locationProvider by lazy { LocationProvider(this) }

    override fun getLastUserLocation(): Observable<Location> =
        locationProvider.getLastUserLocation()

    override fun observeUserLocation(request: LocationRequest): Observable<Location> =
        locationProvider.observeUserLocation(request, this)
}
