package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.model.LatLng

/** Items shown by one marker, at their mean position. */
class Cluster<out T : ClusterItem>(val items: List<T>) {
    val position: LatLng
        get() = LatLng(items.map { it.getLatitude() }.average(), items.map { it.getLongitude() }.average())
}
