/*
 * Maps a display name from string resources to a Tile whose block configures a GoogleMap. The four
 * Google types only set the map type. The two OSM types clear the map type and add an overlay from
 * a shared OsmTileCreator for the current connectivity. createTile falls back to the normal map
 * for unknown names. Subclasses can override checkTile and createDefaultTile to add or change
 * layers.
 */
package library.admistad.pl.map_library.LayerPicker.Tile

import android.content.Context

import com.google.android.gms.maps.GoogleMap

import library.admistad.pl.map_library.R
import library.admistad.pl.map_library.isConnected
import library.admistad.pl.map_library.LayerPicker.OsmProvider.OsmTileCreator

open class DefaultTileFactory (val context: Context) {
    protected val OSM_CYCLEMAP = context.getString(R.string.osm_cyclemap)
    protected val OSM_STANDARD = context.getString(R.string.osm_standard)
    protected val NORMAL = context.getString(R.string.google_map_normal)
    protected val SATELLITE = context.getString(R.string.google_map_satellite)
    protected val HYBRID = context.getString(R.string.google_map_hybrid)
    protected val TERRAIN = context.getString(R.string.google_map_terrain)

    /**
     * Holds the six names that checkTile matches, with the Google types first.
     */
    val tileNameList = arrayListOf(NORMAL, SATELLITE,
                HYBRID, TERRAIN, OSM_CYCLEMAP, OSM_STANDARD)

    private val tileCreator: OsmTileCreator = OsmTileCreator(context)


    /**
     * Matches by string equality against the resource values, so if two resources held the same
     * text, the earlier branch would win. Unknown names give null.
     */
    open fun checkTile(name: String): Tile? =
            when (name) {
                NORMAL -> createNormalTile(name)
                SATELLITE -> createSatelliteTile(name)
                HYBRID -> createHybridTile(name)
                TERRAIN -> createTerrainTile(name)
                OSM_CYCLEMAP -> createOsmCycleTile(name)
                OSM_STANDARD -> createOsmStandardTile(name)
                else -> null
            }

    protected fun createOsmStandardTile(name: String): Tile =
            MapTile(name) {
                it.mapType = GoogleMap.MAP_TYPE_NONE
                // Connectivity is read each time this block runs, so the creator can swap between
                // online and offline options.
                it.addTileOverlay(tileCreator.getOSMTileProvider(context.isConnected))
            }

    protected fun createOsmCycleTile(name: String): Tile =
             MapTile(name) {
                it.mapType = GoogleMap.MAP_TYPE_NONE
                it.addTileOverlay(tileCreator.getOSMCycleProvider(context.isConnected))
            }

    protected fun createTerrainTile(name: String): Tile =
            MapTile(name) {
                it.mapType = GoogleMap.MAP_TYPE_TERRAIN
                // Returns null because no overlay is added for the Google map types.
                null
            }

    protected fun createHybridTile(name: String): Tile =
            MapTile(name) {
                it.mapType = GoogleMap.MAP_TYPE_HYBRID
                null
            }

    protected fun createSatelliteTile(name: String): Tile =
            MapTile(name) {
                it.mapType = GoogleMap.MAP_TYPE_SATELLITE
                null
            }

    protected fun createNormalTile(name: String): Tile =
            MapTile(name) {
                it.mapType = GoogleMap.MAP_TYPE_NORMAL
                null
            }

    open fun createDefaultTile(): Tile = createNormalTile(NORMAL)

    fun createTile(name: String): Tile =   checkTile(name)?: createDefaultTile()
}
