package app.core;

/**
 * The owner of a CallbackTask; it declares nothing.
 */
public interface TaskOwner {
}
