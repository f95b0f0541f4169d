/*
 * Walks the entries of a multimap's map view and returns each key paired with a sublist view of
 * that key's values. next() remembers the current collection so that remove() can drop the entry
 * from the underlying map, lower the multimap's total value count and clear the collection.
 * remove() is only valid once after each next().
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

import javax.annotation.CheckForNull;

public final class KeyedCollectionIterator implements Iterator {
    /**
     * Collection of the entry last returned by next(); it is null before the first next() and
     * again after remove().
     */
    @CheckForNull
    public Collection currentCollection;
    public final MultimapAsMap multimap;
    public final Iterator entryIterator;

    public KeyedCollectionIterator(MultimapAsMap multimap) {
        this.multimap = multimap;
        this.entryIterator = multimap.submap.entrySet().iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.entryIterator.hasNext();
    }

    @Override
    public final Object next() {
        Map.Entry entry = (Map.Entry) this.entryIterator.next();
        this.currentCollection = (Collection) entry.getValue();
        MultimapAsMap multimap = this.multimap;
        Object key = entry.getKey();
        MapBasedMultimap backing = multimap.backingMultimap;
        Collection value = (Collection) entry.getValue();
        // These casts assume a list-based backing multimap whose values are lists; any other kind
        // throws ClassCastException.
        ListBackedMultimap listMultimap = (ListBackedMultimap) backing;
        List list = (List) value;
        // Random-access lists get a view that keeps the RandomAccess marker
        KeyedSubList subList = list instanceof RandomAccess
                ? new RandomAccessKeyedSubList(listMultimap, key, list, null)
                : new KeyedSubList(listMultimap, key, list, null);
        return new KeyValueEntry(key, subList);
    }

    @Override
    public final void remove() {
        Collection collection = this.currentCollection;
        int i = collection != null ? 1 : 0;
        if (i != 0) {
            this.entryIterator.remove();
            MapBasedMultimap multimapBase = this.multimap.backingMultimap;
            int oldSize = collection.size();
            // The total shrinks by the removed collection's size, e.g. a key holding 3 values
            // lowers totalSize by 3. The size must be read before clear(), which would make it 0.
            multimapBase.totalSize -= oldSize;
            this.currentCollection.clear();
            // Clearing the reference makes a second remove() without a new next() throw
            // IllegalStateException.
            this.currentCollection = null;
            return;
        }
        throw new IllegalStateException("no calls to next() since the last call to remove()");
    }
}
