package library.admistad.pl.map_library.LayerPicker.OsmProvider;

import android.content.Context;

/**
 * Tile provider for OpenCycleMap tiles, cached under the CycleMap source's name.
 */
public class OSMCycleTileProvider extends OSMTileProvider {
    private static final String[] SUBDOMAINS = {"a", "b", "c"};

    public OSMCycleTileProvider(Context context) {
        super(256, 256, TileSource.CYCLEMAP, context);
    }

    /**
     * The cycle map's server, or the tile server that the tileServerUrl setting names.
     */
    @Override
    protected String getBaseUrl() {
        if (System.getProperty(TILE_SERVER_SETTING) != null) return super.getBaseUrl();
        String url = String.format(TileSource.CYCLEMAP.getTileUrl(), SUBDOMAINS[random.nextInt(SUBDOMAINS.length)], 0, 0, 0);
        return url.substring(0, url.length() - "0/0/0.png".length());
    }
}
