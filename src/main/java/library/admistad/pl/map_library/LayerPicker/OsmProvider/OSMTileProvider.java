package library.admistad.pl.map_library.LayerPicker.OsmProvider;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Tile provider for OpenStreetMap tiles. Tiles are read from the cache
 * directory if present, otherwise downloaded from the tile server unless
 * the provider works in offline mode.
 */
public class OSMTileProvider implements TileProvider {
    /**
     * Scheme for OSM cache files
     */
    public static final String openStreetMapTilePathScheme = "/osmdroid/tiles/%s/%s/%s";
    /**
     * A pixel width of each tile
     */
    private final int tileWidth;
    /**
     * A pixel height of each tile
     */
    private final int tileHeight;
    /**
     * The tile source whose name is used in the cache path
     */
    private final TileSource tileSource;
    /**
     * Pick one of the primary OpenStreetMap base urls
     */
    private static String[] mBaseUrls = new String[]
            {
                    "http://a.tile.openstreetmap.org/",
                    "http://b.tile.openstreetmap.org/",
                    "http://c.tile.openstreetmap.org/",
            };

    /**
     * Picks one of the base URLs at random for each tile request.
     */
    Random random = new Random();
    private Context context;

    public OSMTileProvider(Context context) {
        this(256, 256, TileSource.MAPNIK,context);
    }

    public OSMTileProvider(int tileWidth, int tileHeight, TileSource tileSource, Context context) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.tileSource = tileSource;
        this.context = context;
    }

    /**
     * Retrieves the image to use as a map tile from the tile server or cache
     *
     * @see com.google.android.gms.maps.model.TileProvider#getTile(int, int, int)
     * @param x
     *            x
     * @param y
     *            y
     * @param z
     *            z
     * @return A map tile image, or null if reading the tile failed
     */
    @Override
    public final Tile getTile(int x, int y, int z) {
        URL url = getTileUrl(x, y, z);
        if (url == null) {
            return NO_TILE; // No tile
        }
        InputStream inputStream = null;
        File file;
        try {

            Tile tile;
            String urlpath = url.getPath();

            // The URL path "/z/x/y.png" splits into ["", z, x, "y.png"], so the last three
            // elements are y, x and z. For example, "/12/2267/1385.png" maps to
            // cacheDir/osmdroid/tiles/Mapnik/12/2267/1385.png.tile.
            String[] pathElements = urlpath.split("/");
            int pos = pathElements.length;

            String fileName = pathElements[pos - 1] + ".tile";
            // The source name in the path keeps the caches of different tile sources apart.
            String filePath = context.getCacheDir().getPath() +
                    String.format(openStreetMapTilePathScheme, tileSource.getName(),
                    pathElements[pos - 3],
                    pathElements[pos - 2]);

            file = new File(filePath, fileName);
            // This method only reads the cache. A downloaded tile is returned but never written
            // back.
            if (!file.exists()) {
                Log.d("TILES", "NOEXIST urlpath = " + url.getPath());
                // NO_TILE means there is no tile here, whereas the null below marks a failed read.
                if (isOfflineMode())
                    return NO_TILE;
                tile = new Tile(tileWidth, tileHeight, readAll(url.openStream()));
                Log.d("TILE_RETURN", "tile downloaded");
            } else {
                Log.d("TILES", "EXIST path = " + file.getPath());

                inputStream = new FileInputStream(file);
                tile = new Tile(tileWidth, tileHeight, readAll(inputStream));
                Log.d("TILE_RETURN", "tile read from the cache");
                inputStream.close();
            }
            return tile;
        } catch (IOException e) {
            Log.d("TILE_RETURN", "no tile: IOException");
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, from either the download or the cache read.
        return null;
    }


    /**
     * Buffers the whole stream in memory and reads until end of stream.
     */
    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyStream(input, output);
        return output.toByteArray();
    }

    /**
     * Copies in 4096-byte chunks and returns the byte count. Neither stream is closed here; the
     * caller owns both.
     */
    private static long copyStream(InputStream from, OutputStream to) throws IOException {
        byte[] buf = new byte[4096];
        long total = 0L;

        while(true) {
            int count = from.read(buf);
            if(count == -1) {
                return total;
            }

            to.write(buf, 0, count);
            total += count;
        }
    }
    /**
     * Takes (x, y, z) but passes (z, x, y) to getTileURLString; keep this order when changing
     * either signature.
     */
    public URL getTileUrl(int x, int y, int z) {
        URL url = null;
        try {
            url = new URL(getTileURLString(z, x, y));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    protected String getBaseUrl() {
        String tileServer = System.getProperty(TILE_SERVER_SETTING);
        if (tileServer != null) return String.format(tileServer, "abc".charAt(random.nextInt(3)));
        return mBaseUrls[random.nextInt(mBaseUrls.length)];
    }

    /**
     * The setting that points the tiles at another server: its URL up to the zoom, with %s for the
     * subdomain, for example "http://localhost:8089/tiles/%s/".
     */
    public static final String TILE_SERVER_SETTING = "tileServerUrl";

    /**
     * For example, z=12, x=2267, y=1385 gives base + "12/2267/1385.png". tileSource's URL template
     * is not used here; only getBaseUrl supplies the host.
     */
    public String getTileURLString(int z, int x, int y){
        String baseUrl = getBaseUrl();
        return baseUrl + z + "/" + x + "/" + y + ".png";
    }

    /**
     * Subclasses override this hook to return true and skip downloading.
     */
    protected boolean isOfflineMode() {
        return false;
    }

}
