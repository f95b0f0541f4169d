/*
 * Keeps decoded tiles in an access-ordered map and tracks their total kilobytes in size. put adds
 * the new tile's size, then trims least recently used entries until the total is within maxSize.
 * get refreshes an entry's recency, so iteration runs from least to most recently used.
 */
package app.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least-recently-used memory cache of decoded tiles, bounded by maxSize in kilobytes. Callers
 * that read or change maxSize synchronise on the cache.
 */
public final class LruMemoryCache {

    public int maxSize;
    private int size;
    /**
     * The final true makes the map access-ordered, so get and put move a key to the end.
     */
    private final LinkedHashMap<TileCoordinate, TileDrawable> entries =
            new LinkedHashMap<>(64, 0.75f, true);

    public LruMemoryCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    public synchronized TileDrawable get(TileCoordinate key) {
        return entries.get(key);
    }

    public void put(TileCoordinate key, TileDrawable value) {
        int limit;
        synchronized (this) {
            TileDrawable previous = entries.put(key, value);
            // Subtracting a replaced tile's size counts each key once: 40 KB replaced by 60 KB
            // raises size by 20.
            if (previous != null) {
                size -= previous.getSizeKb();
            }
            size += value.getSizeKb();
            limit = maxSize;
        }
        // maxSize is read under the lock; trimToSize takes the lock again itself.
        trimToSize(limit);
    }

    public synchronized TileDrawable remove(TileCoordinate key) {
        TileDrawable removed = entries.remove(key);
        if (removed != null) {
            size -= removed.getSizeKb();
        }
        return removed;
    }

    /** Drops the least recently used tiles until the cache holds at most the given kilobytes. */
    public synchronized void trimToSize(int limit) {
        Iterator<Map.Entry<TileCoordinate, TileDrawable>> iterator = entries.entrySet().iterator();
        // Iteration starts at the least recently used entry and stops once size fits the limit or
        // the map is empty.
        while (size > limit && iterator.hasNext()) {
            Map.Entry<TileCoordinate, TileDrawable> eldest = iterator.next();
            size -= eldest.getValue().getSizeKb();
            iterator.remove();
        }
    }

    public synchronized int size() {
        return size;
    }

    public synchronized void evictAll() {
        entries.clear();
        size = 0;
    }
}
