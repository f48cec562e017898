package library.admistad.pl.map_library.Clustering

/** A point that the cluster manager shows as a marker, alone or within a cluster. */
interface ClusterItem {
    fun getLatitude(): Double
    fun getLongitude(): Double
    fun getTitle(): String?
    fun getSnippet(): String?
}
