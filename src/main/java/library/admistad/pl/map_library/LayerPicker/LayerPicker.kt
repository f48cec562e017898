package library.admistad.pl.map_library.LayerPicker

import android.content.Context
import android.support.v4.app.FragmentManager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.TileOverlay
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Dialog.PickerDialogFragment
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.TileMemory

/**
 * Lets the user pick the map's layer from the tile factory's names. The dialog is shown by a
 * PickerDialogFragment, whose DialogProvider builds it from dialogBuilder. With savePickedLayer
 * the choice is kept for the next start; otherwise each start shows the factory's default layer.
 */
class LayerPicker(private val context: Context, private val mapView: ControlledMapView,
                  private val fragmentManager: FragmentManager, private val tileFactory: DefaultTileFactory,
                  private val savePickedLayer: Boolean) {
    private val tileMemory = TileMemory(context)
    private var overlay: TileOverlay? = null

    val dialogBuilder: MaterialDialog.Builder
        get() = MaterialDialog.Builder(context)
                .items(tileFactory.tileNameList)
                .itemsCallback { dialog, _, _, text ->
                    pick(text.toString())
                    dialog.dismiss()
                }

    init {
        val saved = tileMemory.pickedTile
        if (savePickedLayer && saved != null) pick(saved) else pick(tileFactory.createDefaultTile().name)
    }

    operator fun invoke() {
        PickerDialogFragment().show(fragmentManager, TAG)
    }

    /** Puts the named layer on the map in place of the previous one. */
    fun pick(name: String) {
        val tile = tileFactory.createTile(name)
        mapView.runOnMap { map ->
            overlay?.remove()
            overlay = tile.applyTo(map)
        }
        if (savePickedLayer) tileMemory.pickedTile = tile.name
    }

    private companion object {
        const val TAG = "layer_picker"
    }
}
