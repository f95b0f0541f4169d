/*
 * Read-only map with a single pair stored as entries[0] (key) and entries[1] (value), so size is
 * always 1.
 */
package app.core;

import java.util.Objects;

import javax.annotation.CheckForNull;

public final class SingleEntryMap extends ReadOnlyMap {
    public final transient Object[] entries;

    public SingleEntryMap(Object[] entries) {
        this.entries = entries;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    @CheckForNull
    public Object get(@CheckForNull Object key) {
        Object match = null;
        Object result = null;
        // A null key returns null without reading entries. A non-matching key returns null, while
        // a null stored key, or a null value on a match, throws from requireNonNull.
        if (key != null) {
            Object[] keyAndValue = this.entries;
            Object storedKey = keyAndValue[0];
            Objects.requireNonNull(storedKey);
            if (storedKey.equals(key)) {
                match = keyAndValue[1];
                Objects.requireNonNull(match);
            }
            result = match;
        }
        if (result == null) {
            return null;
        }
        return result;
    }
}
