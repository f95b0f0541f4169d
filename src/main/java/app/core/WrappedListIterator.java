/*
 * Adapts a ListIterator over a WrappedList's delegate list, calling validateIterator before each
 * operation it defines. Adding through it keeps the owner's totalSize in step and notifies the
 * list when it gains its first element.
 */
package app.core;

import java.util.List;
import java.util.ListIterator;

public final class WrappedListIterator extends WrappedIterator implements ListIterator {
    public final WrappedList list;

    public WrappedListIterator(WrappedList listVar) {
        super(listVar);
        this.list = listVar;
    }

    public final void add(Object obj) {
        // Emptiness is read before the insert, since afterwards the list is never empty and
        // onBecameNonEmpty would not run.
        boolean isEmpty = this.list.isEmpty();
        validateIterator();
        ((ListIterator) this.delegateIterator).add(obj);
        this.list.owner.totalSize++;
        if (isEmpty) {
            WrappedList listVar = this.list;
            listVar.onBecameNonEmpty();
        }
    }

    public final boolean hasPrevious() {
        validateIterator();
        return ((ListIterator) this.delegateIterator).hasPrevious();
    }

    public final int nextIndex() {
        validateIterator();
        return ((ListIterator) this.delegateIterator).nextIndex();
    }

    public final Object previous() {
        validateIterator();
        return ((ListIterator) this.delegateIterator).previous();
    }

    public final int previousIndex() {
        validateIterator();
        return ((ListIterator) this.delegateIterator).previousIndex();
    }

    public final void set(Object obj) {
        // Replacing an element leaves the size unchanged, so no count is touched.
        validateIterator();
        ((ListIterator) this.delegateIterator).set(obj);
    }

    public WrappedListIterator(WrappedList listVar, int i) {
        // Positions the underlying iterator at index i of the delegate, so the first next()
        // returns element i.
        super(listVar, ((List) listVar.delegate).listIterator(i));
        this.list = listVar;
    }
}
