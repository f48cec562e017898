package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.view.View
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.Marker.ImageInfoWindowAdapter

/** Info windows for the cluster manager's markers, given the item that the marker shows. */
abstract class AbstractClusterInfoAdapter<T : ClusterItem>(context: Context) : ImageInfoWindowAdapter(context) {

    abstract fun getInfoWindow(marker: Marker, itemFromMarker: T?): View?

    abstract fun getInfoContents(marker: Marker, itemFromMarker: T?): Void?

    override fun getInfoWindow(marker: Marker): View? = getInfoWindow(marker, itemOf(marker))

    override fun getInfoContents(marker: Marker): View? {
        getInfoContents(marker, itemOf(marker))
        return null
    }

    /** The item of a single-item marker. */
    @Suppress("UNCHECKED_CAST")
    private fun itemOf(marker: Marker): T? = (marker.tag as? Cluster<T>)?.items?.singleOrNull()
}
