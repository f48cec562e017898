/*
 * Tests the map library's parts on a ControlledMapView that fills a Robolectric FragmentActivity:
 * POI clustering, the layer picker, hit-testing polyline clicks, camera updates built from points,
 * and offline and online OSM tile providers. The @Before method waits until getMapAsync hands over
 * the GoogleMap, and each test then inspects that map directly. Most actions post work to the main
 * looper, so idle() runs after each one before anything is asserted. The tile test starts its own
 * TestDatabase server, and in finally it clears the tile-server system property and stops that
 * server.
 */
package library.admistad.pl.map_library

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.TileProvider
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.Cluster
import library.admistad.pl.map_library.Clustering.ClusterItem
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.ControlledMapView.SimpleOnPolylineClickListener
import library.admistad.pl.map_library.LayerPicker.LayerPicker
import library.admistad.pl.map_library.LayerPicker.OsmProvider.OSMTileProvider
import library.admistad.pl.map_library.LayerPicker.OsmProvider.OSMTileProviderOffline
import library.admistad.pl.map_library.LayerPicker.OsmProvider.OsmTileCreator
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.Poi.PoiCreator
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.database.TestDatabase
import pl.norririo.framework.database.updater.OfflineMapsUpdater
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MapLibraryTest {

    /**
     * A fixed-position ClusterItem whose title is its name, which later lets a marker be found by
     * its title; the snippet is always empty.
     */
    class Peak(private val latitude: Double, private val longitude: Double, val name: String) : ClusterItem {
        override fun getLatitude() = latitude
        override fun getLongitude() = longitude
        override fun getTitle() = name
        override fun getSnippet() = ""
    }

    /**
     * Supplies the whole info window as a TextView with the item's name; getInfoContents always
     * returns null.
     */
    class PeakInfoAdapter(activity: FragmentActivity) : AbstractClusterInfoAdapter<Peak>(activity) {
        override fun getInfoWindow(marker: Marker, itemFromMarker: Peak?): View = TextView(context).apply { text = itemFromMarker?.name }
        override fun getInfoContents(marker: Marker, itemFromMarker: Peak?): Void? = null
    }

    private lateinit var activity: FragmentActivity
    private lateinit var mapView: ControlledMapView
    private lateinit var map: GoogleMap

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun showMap() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        mapView = ControlledMapView(activity)
        activity.setContentView(mapView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The callback runs only when the looper turns, so map is assigned during the idle()
        // below; any read of the lateinit field before that would throw.
        mapView.getMapAsync { map = it }
        idle()
    }

    @Test
    fun poisAreClusteredWhenCloseOnScreenAndSplitWhenZoomedIn() {
        val tarnica = Peak(49.0747, 22.7264, "Tarnica")
        val nearby = Peak(49.0752, 22.7270, "Tarnica shoulder")
        val halicz = Peak(49.0664, 22.9567, "Halicz")
        var clicked: Peak? = null
        // With minClusterSize = 2, two nearby items may merge into one marker; the item-click
        // listener records the tapped Peak and returns true.
        val creator = PoiCreator(mapView, activity, PeakInfoAdapter(activity), minClusterSize = 2,
                onClusterItemClickListener = { clicked = it; true })
        creator.items = listOf(tarnica, nearby, halicz)
        // At zoom 10, tarnica and nearby (about 0.0005° apart) share one marker, while halicz
        // (about 0.23° further east) stays alone, so the sorted sizes are [1, 2].
        mapView.runOnMap { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(49.07, 22.8), 10f)) }
        idle()

        // Every marker's tag is a Cluster, a lone item included, so the item count tells the two
        // kinds of marker apart.
        assertEquals(listOf(1, 2), map.markers.map { (it.tag as Cluster<*>).items.size }.sorted())

        // A tap on the cluster zooms in until its items stand apart.
        val cluster = map.markers.first { (it.tag as Cluster<*>).items.size == 2 }
        // Up to eight taps go to whichever two-item cluster marker exists at the time; once it has
        // split, firstOrNull finds none and later rounds only idle.
        repeat(8) {
            map.markers.firstOrNull { (it.tag as Cluster<*>).items.size == 2 }?.let { map.click(it) }
            idle()
        }
        assertTrue(cluster.isRemoved)
        // After the split there is one marker per Peak: three in all.
        assertEquals(3, map.markers.size)

        val single = map.markers.first { it.title == "Halicz" }
        map.click(single)
        assertSame(halicz, clicked)
        // A new adapter gets only the marker, so this passes only if getInfoWindow(marker) finds
        // the Peak for that marker by itself.
        assertEquals("Halicz", (PeakInfoAdapter(activity).getInfoWindow(single) as TextView).text)
    }

    @Test
    fun theLayerPickerSwitchesTheMapTypeAndTheTileOverlay() {
        val factory = DefaultTileFactory(activity)
        val picker = LayerPicker(activity, mapView, activity.supportFragmentManager, factory, true)
        idle()
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)

        // Picking an OSM layer sets the map type to NONE, so only the single added tile overlay is
        // drawn.
        picker.pick(factory.tileNameList[5]) // OSM standard
        idle()
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.mapType)
        assertEquals(1, map.tileOverlays.size)

        // Switching to a built-in type removes the OSM overlay again.
        picker.pick(factory.tileNameList[1]) // satellite
        idle()
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        assertTrue(map.tileOverlays.isEmpty())

        // The picked layer is kept for the next map.
        map.mapType = GoogleMap.MAP_TYPE_NORMAL
        LayerPicker(activity, mapView, activity.supportFragmentManager, factory, true)
        idle()
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
    }

    @Test
    fun aClickBesideATrailReportsItWithThePointOnIt() {
        val trail = Polyline(listOf(LatLng(49.065, 22.689), LatLng(49.070, 22.710), LatLng(49.0747, 22.7264)))
        var hit: Pair<List<Polyline>, LatLng>? = null
        // The listener is given the polylines it hit-tests; onClick receives the ones that were
        // hit and the point on them.
        mapView.polylineClickListener = object : SimpleOnPolylineClickListener(listOf(trail)) {
            override fun onClick(clickedPolylines: List<Polyline>, point: LatLng) { hit = clickedPolylines to point }
        }
        // About 40 m beside the first stretch, away from the rest of the trail, nearest to its first point.
        map.click(LatLng(49.0657, 22.6935))
        // Waits up to 100 rounds of idle plus a 20 ms sleep for the callback, since it may arrive
        // after several looper turns.
        repeat(100) { if (hit == null) { idle(); Thread.sleep(20) } }

        assertEquals(listOf(trail), hit!!.first)
        // The point lies on the first stretch: in line with its ends and between them.
        val point = hit!!.second
        val (a, b) = trail.points[0] to trail.points[1]
        // The cross product of (point − a) and (b − a) is zero only when the point is in line with
        // a and b; 1e-9 allows for floating-point error.
        assertEquals(0.0, (point.longitude - a.longitude) * (b.latitude - a.latitude) - (point.latitude - a.latitude) * (b.longitude - a.longitude), 1e-9)
        // The stretch runs from latitude 49.065 to 49.070, so a latitude inside that range puts
        // the point between the ends; the message shows the point on failure.
        assertTrue("$point", point.latitude in a.latitude..b.latitude)
    }

    @Test
    fun theCameraUpdateFitsThePointsAndZoomsToASinglePoint() {
        val creator = CameraUpdateCreator(CameraUpdateFactory.zoomTo(3f))
        val points = listOf(LatLng(49.0747, 22.7264), LatLng(49.0664, 22.7567), LatLng(49.0905, 22.5440))
        // 40 is the padding; the check below allows 39 px from each edge, leaving one pixel for
        // rounding in the projection.
        map.moveCamera(creator.getCameraUpdate(40, points))
        val screen = points.map { map.projection.toScreenLocation(it) }
        assertTrue(screen.all { it.x in 39..mapView.width - 39 && it.y in 39..mapView.height - 39 })
        // The three points span about 0.21° of longitude, so a fit that fills the view needs a
        // zoom above 10.
        assertTrue(map.cameraPosition.zoom > 10)

        // With a single point there is no area to fit: the camera centres on the point at zoom 15.
        map.moveCamera(creator.getCameraUpdate(40, points.take(1)))
        assertEquals(points[0], map.cameraPosition.target)
        assertEquals(15f, map.cameraPosition.zoom)
    }

    @Test
    fun theOfflineTileProviderServesTheDownloadedTiles() {
        val server = TestDatabase.startServer()
        try {
            val bounds = LatLngBounds(LatLng(49.06, 22.70), LatLng(49.07, 22.72))
            // The template takes the layer name and then z, x and y; with zoom 12 to 12, the small
            // bounds fall inside one tile, which single() asserts.
            val updater = OfflineMapsUpdater(server.url + "tiles/%s/%d/%d/%d.png", "Mapnik", bounds, 12, 12)
            val url = updater.getMapTileUrlList().single()
            updater.download(activity, url)
            // The last three path segments of the tile URL are z, x and y, in that order.
            val (z, x, y) = url.removeSuffix(".png").split("/").takeLast(3).map { it.toInt() }

            val tile = OSMTileProviderOffline(activity).getTile(x, y, z)
            // The offline provider must return exactly the bytes the updater stored under
            // cacheDir/osmdroid/tiles/Mapnik/z/x/y.png.tile.
            assertArrayEquals(File(activity.cacheDir, "osmdroid/tiles/Mapnik/$z/$x/$y.png.tile").readBytes(), tile!!.data)
            // The neighbouring tile was never downloaded, so the offline provider answers NO_TILE.
            assertSame(TileProvider.NO_TILE, OSMTileProviderOffline(activity).getTile(x + 1, y, z))

            // The online provider takes its base URL from this system property, which points it at
            // the test server; finally clears it for later tests.
            System.setProperty(OSMTileProvider.TILE_SERVER_SETTING, server.url + "tiles/%s/")
            assertNotNull(OSMTileProvider(activity).getTile(x + 1, y, z)!!.data)

            // Standard tiles built offline, cycle tiles online, then standard tiles online again.
            val creator = OsmTileCreator(activity)
            creator.getOSMTileProvider(false)
            creator.getOSMCycleProvider(true)
            // After an offline build and a switch of layer, asking again for online standard tiles
            // must give the online OSMTileProvider rather than a provider kept from earlier.
            assertEquals(OSMTileProvider::class.java, creator.getOSMTileProvider(true).tileProvider!!.javaClass)
        } finally {
            System.clearProperty(OSMTileProvider.TILE_SERVER_SETTING)
            server.stop()
        }
    }
}
