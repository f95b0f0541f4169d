/*
 * Implements the read-only List contract on top of size() and get(int) supplied by subclasses,
 * with RegularImmutableList as the array-backed form. Lookups, equality, hashing, sub-lists and
 * iterators are all computed from those two calls, while every mutator throws
 * UnsupportedOperationException. Null elements are rejected by of() and never matched by indexOf
 * or lastIndexOf.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import javax.annotation.CheckForNull;

public abstract class ImmutableList2 extends AbstractImmutableCollection implements List, RandomAccess {
    /**
     * Shared by every empty list, since listIterator returns it whenever the list is empty.
     */
    public static final ImmutableListIterator2 emptyIterator = new ImmutableListIterator2(RegularImmutableList.EMPTY, 0);

    public static RegularImmutableList of(Object e1, Object e2) {
        Object[] elements = new Object[2];
        elements[0] = e1;
        elements[1] = e2;
        // Checks both slots after filling them, so the message names the first null index, for
        // example 0 when e1 is null.
        for (int i = 0; i < 2; i++) {
            if (elements[i] == null) {
                throw new NullPointerException(MessageFormatter2.format("at index ", i));
            }
        }
        return new RegularImmutableList(2, elements);
    }

    @Override
    @Deprecated
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int copyInto(int index, Object[] dest) {
        int size = this.size();
        for (int i = 0; i < size; i++) {
            dest[index + i] = this.get(i);
        }
        return index + size;
    }

    @Override
    public final boolean contains(@CheckForNull Object o) {
        return this.indexOf(o) >= 0;
    }

    @Override
    public final boolean equals(@CheckForNull Object o) {
        boolean result = false;
        if (o == this) {
            return true;
        }

        if (!(o instanceof List)) {
            return result;
        }

        List list = (List) o;

        int size = this.size();
        if (size != list.size()) {
            return result;
        }

        // Random-access lists are compared by position. Other lists are walked with two iterators,
        // and the loop stops on the first unequal pair or when the other iterator runs out.
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!ObjectUtils.equal(this.get(i), list.get(i))) {
                    return result;
                }
            }
            return true;
        } else {
            ImmutableListIterator2 cursor = this.listIterator(0);
            Iterator iterator2 = list.iterator();
            do {
                if (!cursor.hasRemaining()) {
                    if (!iterator2.hasNext()) {
                        return true;
                    } else {
                        return result;
                    }
                }
            } while (iterator2.hasNext() && ObjectUtils.equal(cursor.nextElement(), iterator2.next()));
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int size = this.size();
        int hash = 1;

        for (int i = 0; i < size; i++) {
            // Uses the List hash formula, so [a, b] gives 31 * (31 + a.hashCode()) + b.hashCode(),
            // the same as any equal List.
            hash = hash * 31 + this.get(i).hashCode();
        }

        return hash;
    }

    @Override
    public final int indexOf(@CheckForNull Object o) {
        int result = -1;
        if (o == null) {
            return -1;
        }

        int size = this.size();
        for (int i = 0; i < size; i++) {
            if (o.equals(this.get(i))) {
                result = i;
                break;
            }
        }

        return result;
    }

    @Override
    public final Iterator iterator() {
        return this.listIterator(0);
    }

    @Override
    public final ImmutableListIterator2 immutableIterator() {
        return this.listIterator(0);
    }

    @Override
    public final int lastIndexOf(@CheckForNull Object o) {
        int result = -1;
        if (o == null) {
            return -1;
        }

        for (int i = this.size() - 1; i >= 0; --i) {
            if (o.equals(this.get(i))) {
                result = i;
                break;
            }
        }

        return result;
    }

    @Override
    public final ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public ImmutableList2 subList(int fromIndex, int toIndex) {
        ArrayUtilsKt.checkFromToIndex(fromIndex, toIndex, this.size());
        // The full range returns this list and an empty range returns the shared EMPTY list; any
        // other range becomes an ImmutableSubList view.
        int length = toIndex - fromIndex;
        if (length == this.size()) {
            return this;
        }

        if (length == 0) {
            return RegularImmutableList.EMPTY;
        }

        return new ImmutableSubList(this, fromIndex, length);
    }

    @Override
    public final ImmutableListIterator2 listIterator(int index) {
        // The index may equal size, which places the cursor after the last element.
        ArrayUtilsKt.checkPositionIndex(index, this.size());
        if (this.isEmpty()) {
            return emptyIterator;
        } else {
            return new ImmutableListIterator2(this, index);
        }
    }

    @Override
    @Deprecated
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }
}
