/*
 * Attaches a ClusterManager to the map of a ControlledMapView and exposes the items and click
 * listeners as properties that can be reassigned at any time. Every assignment stores the value
 * and hands the map-side work to mapView.runOnMap, where clusterManager exists. The registered
 * Callbacks object reads the listener properties when a click arrives, so it always calls the
 * current lambdas. Camera-idle events are forwarded to the cluster manager. A click on an info
 * window goes to the first item of the cluster stored in the marker's tag.
 */
package library.admistad.pl.map_library.Poi

import android.content.Context

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.Cluster
import library.admistad.pl.map_library.Clustering.ClusterItem
import library.admistad.pl.map_library.Clustering.ClusterManager
import library.admistad.pl.map_library.Clustering.DefaultIconGenerator
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

class PoiCreator<T : ClusterItem>(val mapView: ControlledMapView,
                                  context: Context,
                                  infoWindowAdapter: AbstractClusterInfoAdapter<in T>,
                                  minClusterSize: Int = 3,
                                  onClusterClickListener: (Cluster<T>) -> Boolean = { _ ->
                                      mapView.runOnMap { it.animateCamera(CameraUpdateFactory.zoomIn()) }
                                      true
                                  },
                                  onClusterItemClickListener: (T) -> Boolean = { _ -> false },
                                  onInfoWindowClickListener: (T, Marker) -> Unit = { _, _ -> },
                                  onMarkerClickListener: (Marker) -> Boolean = { _ -> false },
                                  iconGenerator: IconGenerator<T> = DefaultIconGenerator(context)
                                  ) {
    // Assigned only in the runOnMap callback. Reading it earlier throws
    // UninitializedPropertyAccessException, so the listener setters below go through runOnMap too.
    lateinit var clusterManager: ClusterManager<T>

    // Only assigning a new list runs this setter. Mutating the contents of the current list does
    // not reach clusterManager.
    var items: List<T> = ArrayList()
        set(value) {
            field = value
            mapView.runOnMap {
                clusterManager.setItems(value)
            }
        }

    var clusterClickListener = onClusterClickListener
        set(value) {
            field = value
            // This re-registers the callbacks with clusterManager. The same happens in the two
            // setters below.
            mapView.runOnMap { refreshCallbacks() }
        }

    var clusterItemClickListener = onClusterItemClickListener
        set(value) {
            field = value
            mapView.runOnMap { refreshCallbacks() }
        }

    var notClusterMarkerClickListener = onMarkerClickListener
        set(value) {
            field = value
            mapView.runOnMap { refreshCallbacks() }
        }

    init {
        mapView.runOnMap({ map ->
            clusterManager = ClusterManager(context, map)
            clusterManager.setIconGenerator(iconGenerator)
            refreshCallbacks()
            clusterManager.setMinClusterSize(minClusterSize)
            mapView.addOnMapCameraIdleAction { clusterManager.onCameraIdle(); false }
            // This replaces any info window adapter set on the map earlier.
            map.setInfoWindowAdapter(infoWindowAdapter)
            map.setOnInfoWindowClickListener {
                // Markers whose tag is not a Cluster are ignored. Because of type erasure, the
                // cast cannot check that the items are really T.
                val cluster = it.tag as? Cluster<T> ?: return@setOnInfoWindowClickListener
                // An empty cluster calls nothing, and a cluster of five items passes only
                // items[0].
                if (!cluster.items.isEmpty()) onInfoWindowClickListener(cluster.items[0], it)
            }
        })

    }

    private fun refreshCallbacks() {
        // Each call registers a new anonymous Callbacks object in place of the previous one.
        clusterManager.setCallbacks(object :ClusterManager.Callbacks<T> {
            override fun onClusterClick(cluster: Cluster<T>):Boolean {
                return clusterClickListener(cluster)
            }

            override fun onClusterItemClick(clusterItem: T):Boolean {
                return clusterItemClickListener(clusterItem)
            }

            override fun onNotClusterMarkerClick(marker: Marker):Boolean {
                return notClusterMarkerClickListener(marker)
            }
        })
    }
}
