/*
 * Keeps two values in private shared preferences named tile_memory. Each getter reads the stored
 * value straight from preferences, and each setter writes it with apply, which saves in the
 * background.
 */
package library.admistad.pl.map_library.LayerPicker.Tile

import android.content.Context

/** Remembers the picked layer and whether the layer dialog was open, across restarts. */
class TileMemory(context: Context) {
    private val preferences = context.getSharedPreferences("tile_memory", Context.MODE_PRIVATE)

    var pickedTile: String?
        get() = preferences.getString(PICKED_TILE, null)
        set(value) = preferences.edit().putString(PICKED_TILE, value).apply()

    /**
     * Reads false when nothing was saved yet.
     */
    var dialogShowing: Boolean
        get() = preferences.getBoolean(DIALOG_SHOWING, false)
        set(value) = preferences.edit().putBoolean(DIALOG_SHOWING, value).apply()

    private companion object {
        const val PICKED_TILE = "picked_tile"
        const val DIALOG_SHOWING = "dialog_showing"
    }
}
