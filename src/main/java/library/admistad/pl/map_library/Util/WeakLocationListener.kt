package library.admistad.pl.map_library.Util

import android.location.Location
import com.google.android.gms.location.LocationListener
import java.lang.ref.WeakReference

/** Hands locations on to a listener without keeping it alive. */
class WeakLocationListener(listener: LocationListener) : LocationListener {
    private val listener = WeakReference(listener)

    override fun onLocationChanged(location: Location) {
        listener.get()?.onLocationChanged(location)
    }
}
