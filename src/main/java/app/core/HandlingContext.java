package app.core;

/**
 * What a Dismissible gets with the journey leg it handles; it declares nothing.
 */
public interface HandlingContext {
}
