/*
 * Subclasses OSMCycleTileProvider with isOfflineMode always returning true, so inherited behaviour
 * runs offline.
 */
package library.admistad.pl.map_library.LayerPicker.OsmProvider;

import android.content.Context;

public class OSMCycleTileProviderOffline extends OSMCycleTileProvider {
    public OSMCycleTileProviderOffline(Context context) {
        super(context);
    }

    @Override
    protected boolean isOfflineMode() {
        return true;
    }
}
