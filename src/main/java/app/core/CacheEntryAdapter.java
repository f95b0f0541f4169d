/*
 * Declares an abstract contract, generic over a CacheValue builder type. Subclasses react to map
 * entries being added or removed; look up, store, remove and release keys; report whether a
 * KeyMaterial is loaded; build CacheValue objects from keys or values; and create a CacheCursor
 * result.
 */
package app.core;

import java.util.Map;

abstract public class CacheEntryAdapter<T extends CacheValue.Builder<T>> {

    public abstract void onEntryAdded(Map.Entry entry);

    public abstract void remove(Object key);

    public abstract void onEntryRemoved(Map.Entry entry);

    public abstract Object lookup(Object key);

    public abstract void store(Object id);

    public abstract CacheCursor.Result createIterator(CacheKeyFactory cacheKeyFactory, KeyMaterial thresholdMark, int maxEntries);

    public abstract boolean isLoaded(KeyMaterial id);

    public abstract CacheValue<T> createFromKey(Object key);

    public abstract CacheValue<T> createFromValue(Object value);

    public abstract void release(Object previousKey);


}
