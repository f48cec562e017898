package library.admistad.pl.map_library.Clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.math.abs

/**
 * Shows items as markers: items closer on screen than the cluster distance at the current zoom
 * are shown as one cluster marker, when there are at least the minimum cluster size of them.
 * Every marker's tag is its Cluster. Recomputed on onCameraIdle.
 */
class ClusterManager<T : ClusterItem>(context: Context, private val map: GoogleMap) {
    private val clusterDistance = 50 * context.resources.displayMetrics.density
    private var items: List<T> = emptyList()
    private var minClusterSize = 4
    private var iconGenerator: IconGenerator<T> = DefaultIconGenerator(context)
    private var callbacks: Callbacks<T>? = null
    private var shownZoom = Float.NaN
    val mRenderer = Renderer()

    init {
        map.setOnMarkerClickListener { marker -> onMarkerClick(marker) }
    }

    fun setItems(items: List<T>) {
        this.items = items
        render()
    }

    fun setMinClusterSize(minClusterSize: Int) {
        this.minClusterSize = minClusterSize
    }

    fun setIconGenerator(iconGenerator: IconGenerator<T>) {
        this.iconGenerator = iconGenerator
    }

    fun setCallbacks(callbacks: Callbacks<T>) {
        this.callbacks = callbacks
    }

    /** Groups again when the zoom changed since the markers were made. */
    fun onCameraIdle() {
        if (map.cameraPosition.zoom != shownZoom) render()
    }

    private fun onMarkerClick(marker: Marker): Boolean {
        @Suppress("UNCHECKED_CAST")
        val cluster = (marker.tag as? Cluster<T>)?.takeIf { mRenderer.markers.contains(marker) }
                ?: return callbacks?.onNotClusterMarkerClick(marker) ?: false
        return if (cluster.items.size == 1) callbacks?.onClusterItemClick(cluster.items[0]) ?: false
        else callbacks?.onClusterClick(cluster) ?: false
    }

    /** Each item joins the first group whose first item lies within the cluster distance. */
    internal fun groups(): List<Cluster<T>> {
        val projection = map.projection
        val groups = mutableListOf<Pair<android.graphics.Point, MutableList<T>>>()
        items.forEach { item ->
            val point = projection.toScreenLocation(com.google.android.gms.maps.model.LatLng(item.getLatitude(), item.getLongitude()))
            val group = groups.firstOrNull { (seed, _) -> abs(seed.x - point.x) <= clusterDistance && abs(seed.y - point.y) <= clusterDistance }
            if (group != null) group.second.add(item) else groups.add(point to mutableListOf(item))
        }
        return groups.flatMap { (_, group) ->
            if (group.size >= minClusterSize) listOf(Cluster(group)) else group.map { Cluster(listOf(it)) }
        }
    }

    private fun render() {
        mRenderer.clear()
        shownZoom = map.cameraPosition.zoom
        groups().forEach { cluster ->
            val icon = if (cluster.items.size == 1) iconGenerator.getClusterItemIcon(cluster.items[0])
            else iconGenerator.getClusterIcon(cluster)
            val marker = map.addMarker(MarkerOptions().position(cluster.position).icon(icon)
                    .title(if (cluster.items.size == 1) cluster.items[0].getTitle() else null))
            marker.tag = cluster
            mRenderer.markers.add(marker)
        }
    }

    interface Callbacks<T : ClusterItem> {
        fun onClusterClick(cluster: Cluster<T>): Boolean
        fun onClusterItemClick(clusterItem: T): Boolean
        fun onNotClusterMarkerClick(marker: Marker): Boolean
    }

    /** The markers on the map. */
    class Renderer {
        internal val markers = mutableListOf<Marker>()

        fun clear() {
            markers.forEach { it.remove() }
            markers.clear()
        }
    }
}
