/*
 * Exposes two flags: whether the implementer is ready and whether it is paused.
 */
package app.core;

public interface ReadyState {
    boolean isReady();

    boolean isPaused();
}
