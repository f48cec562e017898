package library.admistad.pl.map_library.LayerPicker.OsmProvider;

/**
 * Source for a tiled Map - a map made up of tiled images
 */
public enum TileSource {
    /* The public tile server for www.openstreetmap.org */
    MAPNIK("Mapnik", "http://%s.tile.openstreetmap.org/%d/%d/%d.png"),
    /* Public CycleMap tile server */
    CYCLEMAP("CycleMap", "http://%s.tile.opencyclemap.org/cycle/%d/%d/%d.png"),
    /**
     * Starts empty; its name and URL are meant to be filled in through the setters.
     */
    CUSTOM ("", "");

    private String name;
    private String tileUrl;

    TileSource(String name, String tileUrl) {
        this.name = name;
        this.tileUrl = tileUrl;
    }

    public String getName() {
        return name;
    }

    public String getTileUrl() {
        return tileUrl;
    }

    /**
     * Enum constants are shared, so this changes the name for every user, including the cache
     * paths built from it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setTileUrl(String tileUrl) {
        this.tileUrl = tileUrl;
    }
}
