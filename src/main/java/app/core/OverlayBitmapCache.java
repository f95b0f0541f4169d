package app.core;

import android.content.Context;

import de.talnolor.maps.TileUrlProvider;

import java.net.URL;

/**
 * Tile cache of a layer added through a TileUrlProvider: the provider gives the tile URLs, tile
 * size, opacity and z index.
 */
public final class OverlayBitmapCache extends BitmapCache {

    public final TileUrlProvider options;

    public OverlayBitmapCache(Context context, TileUrlProvider options) {
        super(options.getTileWidth(), options.getTileHeight(), options.getTileWidth(), context, "OVERLAY");
        this.options = options;
    }

    @Override
    public String getFolder() {
        return folder + java.io.File.separator + options.getID();
    }

    @Override
    public String getId() {
        return options.getID();
    }

    @Override
    public float getAlpha() {
        return options.getAlpha();
    }

    /** The download URL of the tile, or null outside the provider's zoom range or when it has none. */
    @Override
    public String getFileName(TileCoordinate key) {
        if (key.zoom < options.getMinZoomlevel() || key.zoom > options.getMaxZoomlevel()) {
            return null;
        }
        URL url = options.getTileUrl(key.x, key.y, key.zoom);
        return url != null ? url.toString() : null;
    }
}
