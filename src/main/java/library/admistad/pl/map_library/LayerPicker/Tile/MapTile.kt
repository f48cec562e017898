package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay

class MapTile(override val name: String, private val apply: (GoogleMap) -> TileOverlay?) : Tile {
    override fun applyTo(map: GoogleMap) = apply(map)
}
