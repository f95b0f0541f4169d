package de.talnolor.data;

/**
 * A read-only list of properties of a journey (attributes, operation days, product names ...).
 */
public interface JourneyPropertyList<T> extends Iterable<T> {
    int size();

    T get(int index);

    boolean isEmpty();
}
