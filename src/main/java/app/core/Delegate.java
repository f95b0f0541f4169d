package app.core;

/**
 * What a DelegateHolder exposes; it declares nothing.
 */
public interface Delegate {
}
