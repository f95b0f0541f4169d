/*
 * Fixed window onto a parent ImmutableList2 that copies no elements: index i maps to parent index
 * i + offset, and the window holds length elements.
 */
package app.core;

import javax.annotation.CheckForNull;

public final class ImmutableSubList<E> extends ImmutableList2<E> {
    public final transient int length;
    public final transient int offset;
    public final ImmutableList2<E> parent;

    public ImmutableSubList(ImmutableList2<E> parent, int offset, int length) {
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public E get(int index) {
        // Checked against the window length, so indexes past the window fail even when the parent
        // has elements there.
        ParcelWriter.checkElementIndex(index, this.length);
        return this.parent.get(index + this.offset);
    }

    @Override
    public int getEndIndex() {
        // With parent start 4, offset 2 and length 3, start is 6 and end is 9.
        return this.parent.getStartIndex() + this.offset + this.length;
    }

    @Override
    public int getStartIndex() {
        return this.parent.getStartIndex() + this.offset;
    }

    @Override
    @CheckForNull
    public Object[] getBackingArray() {
        // Shares the parent's array, so start and end indexes locate the window in it.
        return this.parent.getBackingArray();
    }

    @Override
    public ImmutableList2<E> subList(int fromIndex, int toIndex) {
        ParcelWriter.checkRangeIndexes(fromIndex, toIndex, this.length);
        ImmutableList2<E> parentList = this.parent;
        int parentOffset = this.offset;
        // Bounds are shifted into the parent so views do not nest; with offset 2, subList(1, 3)
        // asks the parent for 3 to 5.
        return parentList.subList(fromIndex + parentOffset, toIndex + parentOffset);
    }

    @Override
    public int size() {
        return this.length;
    }
}
