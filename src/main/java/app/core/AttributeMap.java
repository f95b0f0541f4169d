/*
 * Wraps a string-keyed map of arbitrary values and exposes lookup by key and the key set; EMPTY is
 * one shared instance built over a new ArrayMap.
 */
package app.core;

import android.util.ArrayMap;

import java.util.Map;
import java.util.Set;

public class AttributeMap {

    public static final AttributeMap EMPTY = new AttributeMap(new ArrayMap<>());

    public final Map<String, Object> values;


    public AttributeMap(ArrayMap values) {
        this.values = values;
    }

    public final Object getValue(String key) {
        return values.get(key);
    }

    public final Set<String> getKeys() {
        return values.keySet();
    }


}
