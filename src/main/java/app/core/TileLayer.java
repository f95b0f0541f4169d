package app.core;

/**
 * One tile layer of a map view: the cache that names and decodes its tiles, the provider that
 * loads them and the memory cache that holds them. A paused layer draws what it has in memory
 * and loads nothing new.
 */
public final class TileLayer {

    public final MapTileProvider source;
    public final BitmapCache bitmapCache;
    public final TileCache tileCache;
    public final BitmapReuse bitmapReuse = new BitmapReuse();
    private volatile boolean paused;

    public TileLayer(MapTileProvider source, BitmapCache bitmapCache, TileCache tileCache) {
        this.source = source;
        this.bitmapCache = bitmapCache;
        this.tileCache = tileCache;
        bitmapCache.cacheConfig = this;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The tile from memory; a missing tile is requested and null is returned for now. */
    public TileDrawable getTileDrawable(TileCoordinate tile) {
        TileDrawable drawable = tileCache.get(bitmapCache, tile);
        if (drawable == null && !paused) {
            source.request(this, tile);
        }
        return drawable;
    }
}
