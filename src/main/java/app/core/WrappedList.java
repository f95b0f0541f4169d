/*
 * List view of one key's values inside a MapBasedMultimap. Operations call ensureSynced, forward
 * to the delegate list and keep root.totalSize in step with size changes. A change from empty to
 * non-empty calls onFirstElementAdded, and a removal calls onElementRemoved. Sublists are new
 * wrappers sharing the root, key and top-level parent.
 */
package app.core;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import javax.annotation.CheckForNull;

public class WrappedList extends AbstractWrappedCollection implements List {

    public final MapBasedMultimap root;

    public WrappedList(MapBasedMultimap root, Object obj, @CheckForNull List list, AbstractWrappedCollection abstractMapBasedWrappedCollection) {
        super(root, obj, list, abstractMapBasedWrappedCollection);
        this.root = root;
    }

    @Override
    public final void add(int i10, Object obj) {
        ensureSynced();
        // Emptiness is captured before the insert, so onFirstElementAdded runs only when this add
        // turns an empty list non-empty.
        boolean isEmpty = delegate.isEmpty();
        ((List) delegate).add(i10, obj);
        root.totalSize++;
        if (isEmpty) {
            onFirstElementAdded();
        }
    }

    @Override
    public final boolean addAll(int i10, Collection collection) {
        // An empty collection returns false at once without touching the delegate or the totals.
        if (collection.isEmpty()) {
            return false;
        }
        int size = size();
        boolean addAll = ((List) delegate).addAll(i10, collection);
        if (addAll) {
            int size2 = delegate.size();
            // The total grows by the measured size difference; for a list of 3 that becomes 5,
            // totalSize increases by 2.
            root.totalSize += size2 - size;
            if (size == 0) {
                onFirstElementAdded();
                return true;
            }
            return addAll;
        }
        return addAll;
    }

    @Override
    public final Object get(int i10) {
        ensureSynced();
        return ((List) delegate).get(i10);
    }

    @Override
    public final int indexOf(@CheckForNull Object obj) {
        ensureSynced();
        return ((List) delegate).indexOf(obj);
    }

    @Override
    public final int lastIndexOf(@CheckForNull Object obj) {
        ensureSynced();
        return ((List) delegate).lastIndexOf(obj);
    }

    @Override
    public final ListIterator listIterator() {
        ensureSynced();
        return new SyncedListIterator(this);
    }

    @Override
    public final Object remove(int i10) {
        ensureSynced();
        Object remove = ((List) delegate).remove(i10);
        // Removing by index always drops exactly one element, so the total decreases by one.
        root.totalSize--;
        onElementRemoved();
        return remove;
    }

    @Override
    public final Object set(int i10, Object obj) {
        ensureSynced();
        // Replacing an element keeps the size, so totalSize is unchanged.
        return ((List) delegate).set(i10, obj);
    }

    @Override
    public final List subList(int i10, int i11) {
        ensureSynced();
        MapBasedMultimap root = this.root;
        Object obj = key;
        List list = ((List) delegate).subList(i10, i11);
        AbstractWrappedCollection abstractMapBasedWrappedCollection = parent;
        // A top-level list becomes the parent of its sublists, and a sublist passes on its own
        // parent, so nested sublists all point at the same ancestor.
        if (abstractMapBasedWrappedCollection == null) {
            abstractMapBasedWrappedCollection = this;
        }
        // The wrapper type keeps the RandomAccess marker of the delegate's sublist.
        return list instanceof RandomAccess ? new RandomAccessWrappedList(root, obj, list, abstractMapBasedWrappedCollection) : new WrappedList(root, obj, list, abstractMapBasedWrappedCollection);
    }

    @Override
    public final ListIterator listIterator(int i10) {
        ensureSynced();
        return new SyncedListIterator(this, i10);
    }
}
