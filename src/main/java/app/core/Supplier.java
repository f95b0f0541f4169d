package app.core;

/**
 * Functional Interface to provide instances.
 */
public interface Supplier<T> {

    /**
     * Called each time an instance is needed.
     */
    T get();

}
