package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay

/** A map layer: a map type, possibly with a tile overlay. */
interface Tile {
    val name: String

    /** Sets the layer on the map and gives the overlay that it added, if any. */
    fun applyTo(map: GoogleMap): TileOverlay?
}
