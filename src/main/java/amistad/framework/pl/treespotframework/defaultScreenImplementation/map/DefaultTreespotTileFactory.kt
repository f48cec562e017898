/*
 * Tile factory for the map's layer picker that drops the OSM cycle map from the offered layers and
 * uses the terrain tile as default.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.map

import android.content.Context
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.Tile

class DefaultTreespotTileFactory(context: Context) : DefaultTileFactory(context) {
    init {
        tileNameList.remove(OSM_CYCLEMAP)
    }

    override fun createDefaultTile(): Tile = createTerrainTile(TERRAIN)
}
