/*
 * Contract for reading a current value, replacing it, and resolving a value into a SelectionState.
 */
package app.core;

public interface ValueProvider<E> {
    Object current();

    SelectionState resolve(Object obj);

    void update(E e);
}
