/*
 * Multimap that keeps each key's values in a collection stored in a map and tracks a running count
 * of all values across keys.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public abstract class MapBasedMultimap extends BaseMultimap implements Serializable {
    public transient int totalSize;
    public transient Map map;

    public MapBasedMultimap(CompactMap backingMap) {
        // The backing map must start empty, otherwise IllegalArgumentException is thrown; this
        // keeps totalSize, which starts at 0, in step with the stored values.
        if (backingMap.isEmpty()) {
            this.map = backingMap;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public final boolean put(Object key, Long value) {
        Collection collection = (Collection)this.map.get(key);
        if (collection == null) {
            // A new key gets a list with initial capacity 3, and that list is put in the map only
            // after its first value has been added.
            collection = new ArrayList<Long>(3);
            if (collection.add(value)) {
                ++this.totalSize;
                this.map.put(key, collection);
                return true;
            } else {
                throw new AssertionError("New Collection violated the Collection spec");
            }
        } else if (collection.add(value)) {
            ++this.totalSize;
            return true;
        } else {
            // When an existing collection rejects the value, nothing changes and totalSize stays
            // the same.
            return false;
        }
    }
}
