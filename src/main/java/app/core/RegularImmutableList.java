/*
 * Backs an immutable list with an array whose first count slots are the elements. The array passed
 * in is stored as given, and slots past count are ignored.
 */
package app.core;

public final class RegularImmutableList extends ImmutableList2 {
    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);
    public final transient Object[] array;
    public final transient int count;

    public RegularImmutableList(int length, Object[] elements) {
        this.array = elements;
        this.count = length;
    }

    @Override
    public final int copyInto(int index, Object[] dest) {
        // Copies count elements in one arraycopy call rather than the per-element loop of the base
        // class.
        System.arraycopy(this.array, 0, dest, index, this.count);
        return index + this.count;
    }

    @Override
    public final Object get(int index) {
        ArrayUtilsKt.checkElementIndex(index, this.count);
        Object element = this.array[index];
        // getClass() makes a null slot fail with a NullPointerException instead of being returned.
        element.getClass();
        return element;
    }

    @Override
    public final int internalArrayEnd() {
        return this.count;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final Object[] internalArray() {
        return this.array;
    }

    @Override
    public final int size() {
        return this.count;
    }
}
