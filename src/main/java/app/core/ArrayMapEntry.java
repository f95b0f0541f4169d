/*
 * Gives a Map.Entry view of one key in a CompactMap. It remembers the slot where that key sat, so
 * reads and writes can go straight to the map's parallel keys and values arrays. The map can move
 * or drop keys after the entry is made, so updateIndex rechecks the slot before each array access.
 * When the map reports a delegate map, the entry calls that map instead.
 */
package app.core;

import java.util.Map;

public final class ArrayMapEntry extends BaseMapEntry {
    public final CompactMap map;
    public final Object key;
    /**
     * Cached slot of key in the map's arrays; -1 means the last lookup found no slot, which
     * getValue and setValue treat as the key being absent.
     */
    public int index;

    public ArrayMapEntry(CompactMap compactMap, int i) {
        this.map = compactMap;
        Object[] objArr = compactMap.keys;
        objArr.getClass();
        this.key = objArr[i];
        this.index = i;
    }

    public final void updateIndex() {
        int i = this.index;
        // Example: the entry is made at slot 3, and after an earlier removal the key shifts to
        // slot 2. Slot 3 now holds another key or lies past size, so indexOf finds 2.
        if (i == -1 || i >= this.map.size()) {
            CompactMap compactMap = this.map;
            Object obj = this.key;
            this.index = compactMap.indexOf(obj);
            return;
        }
        Object obj3 = this.key;
        Object[] objArr = this.map.keys;
        objArr.getClass();
        if (!ObjectUtils.equal(obj3, objArr[i])) {
            CompactMap compactMap = this.map;
            Object obj4 = this.key;
            this.index = compactMap.indexOf(obj4);
        }
    }

    public final Object getKey() {
        return this.key;
    }

    public final Object getValue() {
        Map delegate = this.map.delegateMap();
        if (delegate != null) {
            return delegate.get(this.key);
        }
        updateIndex();
        int i = this.index;
        if (i == -1) {
            return null;
        }
        Object[] objArr = this.map.values;
        objArr.getClass();
        return objArr[i];
    }

    public final Object setValue(Object obj) {
        Map delegate = this.map.delegateMap();
        if (delegate != null) {
            return delegate.put(this.key, obj);
        }
        updateIndex();
        int i = this.index;
        if (i == -1) {
            this.map.put(this.key, obj);
            return null;
        }
        Object[] objArr = this.map.values;
        objArr.getClass();
        Object obj2 = objArr[i];
        this.map.values[i] = obj;
        return obj2;
    }
}
