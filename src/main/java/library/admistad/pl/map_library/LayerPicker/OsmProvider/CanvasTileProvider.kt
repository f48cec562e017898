package library.admistad.pl.map_library.LayerPicker.OsmProvider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream

/** Doubles the size of another provider's tiles, so they stay readable on dense screens. */
class CanvasTileProvider(private val tileProvider: TileProvider) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val tile = tileProvider.getTile(x, y, zoom)
        val data = tile?.data ?: return tile
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return tile
        val scaled = Bitmap.createScaledBitmap(bitmap, tile.width * 2, tile.height * 2, true)
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Tile(tile.width * 2, tile.height * 2, out.toByteArray())
    }
}
