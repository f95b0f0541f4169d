package app.core;

/**
 * Memory cache of the decoded tiles of all layers of one map. lowMemory is set when the heap did
 * not allow the cache to grow to hold every visible tile; new tiles then make room first.
 */
public final class TileCache {

    public final LruMemoryCache memoryCache;
    public volatile boolean lowMemory;

    public TileCache() {
        // An eighth of the heap, in kilobytes, to start with; the overlays grow it as needed.
        this((int) Math.max(1024L, Runtime.getRuntime().maxMemory() / 1024L / 8L));
    }

    public TileCache(int maxSizeKb) {
        memoryCache = new LruMemoryCache(maxSizeKb);
    }

    /** The cached tile of the given cache, or null when it is not in memory. */
    public TileDrawable get(BitmapCache cache, TileCoordinate tile) {
        if (!cache.getId().equals(tile.id)) {
            tile = new TileCoordinate(cache.getId(), tile.zoom, tile.x, tile.y);
        }
        return memoryCache.get(tile);
    }

    public void put(TileCoordinate tile, TileDrawable drawable) {
        if (lowMemory) {
            int limit;
            synchronized (memoryCache) {
                limit = memoryCache.maxSize;
            }
            memoryCache.trimToSize(Math.max(0, limit - drawable.getSizeKb()));
        }
        memoryCache.put(tile, drawable);
    }

    public void clear() {
        memoryCache.evictAll();
    }
}
