/*
 * Builds tile overlay options for the OSM standard and cycle layers. The companion picks an online
 * or offline provider by connectivity, wraps it in CanvasTileProvider when screen density exceeds
 * 2.5, and sets the z-index to Z_INDEX. Each instance caches one options object per layer and
 * rebuilds it only when the connectivity passed in differs from its last call.
 */
package library.admistad.pl.map_library.LayerPicker.OsmProvider

import android.content.Context

import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider

class OsmTileCreator(private val context: Context) {
    companion object {
        fun createOSMTileProvider(isConnected: Boolean, context: Context, density: Float): TileOverlayOptions {
            val tileProvider: TileProvider =  if (isConnected) OSMTileProvider(context) else OSMTileProviderOffline(context)
            // For example, density 3.0 gets the CanvasTileProvider wrapper, while 2.0 or exactly
            // 2.5 uses the provider directly.
            val finalProvider: TileProvider = if (density > 2.5) CanvasTileProvider(tileProvider) else tileProvider
            val tileOptions = TileOverlayOptions()
            tileOptions.tileProvider(finalProvider)
            tileOptions.zIndex(Z_INDEX.toFloat())

            return tileOptions
        }

        fun createOSMCycleProvider(isConnected: Boolean, context: Context, density: Float): TileOverlayOptions {
            val tileProvider: TileProvider =  if (isConnected) OSMCycleTileProvider(context) else OSMCycleTileProviderOffline(context)
            val finalProvider: TileProvider = if (density > 2.5) CanvasTileProvider(tileProvider) else tileProvider
            val tileOptions = TileOverlayOptions()
            tileOptions.tileProvider(finalProvider)
            tileOptions.zIndex(Z_INDEX.toFloat())

            return tileOptions
        }

        /**
         * Its setter is private and this class never assigns it, so every overlay built here gets
         * z-index -1.
         */
        var Z_INDEX = -1
            private set
    }
    /**
     * Read on first use, which is when a cached options object is first built.
     */
    private val density by lazy {
        context.resources.displayMetrics.density
    }


    private var tileProvider: TileOverlayOptions? = null
    private var cycleProvider: TileOverlayOptions? = null
    /**
     * The connectivity each getter last built with, so each one's cached options rebuild when it
     * differs.
     */
    private var wasConnected = false
    private var cycleWasConnected = false

    fun getOSMTileProvider(isConnected: Boolean): TileOverlayOptions {
        // The first call, or a call whose connectivity differs from the last one (for example true
        // after false), builds new options; otherwise the cached object is returned again.
        if (tileProvider == null || wasConnected != isConnected)
            tileProvider = createOSMTileProvider(isConnected)
        wasConnected = isConnected
        return tileProvider?: createOSMTileProvider(isConnected)
    }

    fun getOSMCycleProvider(isConnected: Boolean): TileOverlayOptions {
        if (cycleProvider == null || cycleWasConnected != isConnected)
            cycleProvider = createOSMCycleProvider(isConnected)
        cycleWasConnected = isConnected
        return cycleProvider?: createOSMCycleProvider(isConnected)
    }

    private fun createOSMTileProvider(isConnected: Boolean): TileOverlayOptions = createOSMTileProvider(isConnected, context, density)


    private fun createOSMCycleProvider(isConnected: Boolean): TileOverlayOptions = createOSMCycleProvider(isConnected, context, density)

}
