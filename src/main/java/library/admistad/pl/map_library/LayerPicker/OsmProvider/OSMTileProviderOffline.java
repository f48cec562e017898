/*
 * Makes OSMTileProvider serve only cached tiles: uncached ones yield NO_TILE instead of being
 * downloaded.
 */
package library.admistad.pl.map_library.LayerPicker.OsmProvider;

import android.content.Context;

public class OSMTileProviderOffline extends OSMTileProvider {
    public OSMTileProviderOffline(Context context) {
        super(context);
    }

    @Override
    protected boolean isOfflineMode() {
        return true;
    }
}
