/*
 * Read-only List base whose subclasses supply size and get; every query here is built from those
 * two with index loops. Mutating methods throw UnsupportedOperationException. Equality and hashing
 * compare element by element with any List. Iteration goes through ImmutableListIterator, and
 * subList returns this list, a shared empty list or an offset view.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import javax.annotation.CheckForNull;

public abstract class ImmutableList<E> extends AbstractImmutableCollection2<E> implements List<E>, RandomAccess {
    /**
     * Shared by all empty lists, so listIterator allocates nothing for them.
     */
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(ImmutableLists.EMPTY_LIST, 0);

    @Override
    @Deprecated
    public final void add(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(int index, Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(@CheckForNull Object obj) {
        // Because indexOf returns -1 for null, contains(null) is always false.
        return indexOf(obj) >= 0;
    }

    @Override
    public int copyInto(Object[] array) {
        // Writes elements from slot 0 and returns the count; the array needs at least size()
        // slots, or the write throws ArrayIndexOutOfBoundsException.
        int size = size();
        for (int i = 0; i < size; i++) {
            array[i] = get(i);
        }
        return size;
    }

    @Override
    public final boolean equals(@CheckForNull Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        // Random-access lists are compared by index; other lists are walked with an iterator,
        // which avoids repeated indexed lookups on them.
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                Object own = get(i);
                Object other = list.get(i);
                // Two elements match when they are the same reference or own is non-null and
                // equals other; two nulls match through the reference test.
                if (own != other && (own == null || !own.equals(other))) {
                    return false;
                }
            }
            return true;
        }
        ImmutableListIterator listIterator = listIterator(0);
        Iterator it = list.iterator();
        while (listIterator.hasNextElement()) {
            if (!it.hasNext()) {
                return false;
            }
            Object own = listIterator.nextElement();
            Object other = it.next();
            if (own != other && (own == null || !own.equals(other))) {
                return false;
            }
        }
        // True only when both sides run out together.
        return !it.hasNext();
    }

    @Override
    public final int hashCode() {
        int size = size();
        int hash = 1;
        for (int i = 0; i < size; i++) {
            // Same 31-based formula as List.hashCode; element hashes 2 and 3 give (31 + 2) * 31 +
            // 3 = 1026.
            hash = (hash * 31) + get(i).hashCode();
        }
        return hash;
    }

    @Override
    public final int indexOf(@CheckForNull Object obj) {
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator<E> iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(@CheckForNull Object obj) {
        if (obj == null) {
            return -1;
        }
        // Scans from the end, so the first match found is the highest matching index.
        for (int index = size() - 1; index >= 0; index--) {
            if (obj.equals(get(index))) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator<E> listIterator() {
        return listIterator(0);
    }

    @Override
    @Deprecated
    public final E remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final E set(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ImmutableListIterator listIterator(int index) {
        // The index may equal size(), the position after the last element; values outside 0 to
        // size() throw.
        Preconditions.checkPositionIndex(index, size());
        // An empty list gets the shared iterator, since only index 0 passes the check.
        return isEmpty() ? EMPTY_ITERATOR : new ImmutableListIterator(this, index);
    }

    @Override
    public ImmutableList<E> subList(int fromIndex, int toIndex) {
        // Requires 0 <= fromIndex <= toIndex <= size().
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // On five elements, subList(0, 5) returns this, subList(2, 2) returns the shared empty
        // list, and subList(1, 3) returns a view with offset 1 and length 2.
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return (ImmutableList<E>) ImmutableLists.EMPTY_LIST;
        }
        return new ImmutableRandomSubList(this, fromIndex, length);
    }
}
