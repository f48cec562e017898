package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.model.BitmapDescriptor

interface IconGenerator<in T : ClusterItem> {
    fun getClusterIcon(cluster: Cluster<T>): BitmapDescriptor
    fun getClusterItemIcon(clusterItem: T): BitmapDescriptor
}
