package app.core;

/**
 * The type that EmptyMarker implements; it declares nothing.
 */
public interface MarkerInterface {
}
