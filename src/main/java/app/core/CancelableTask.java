package app.core;

/**
 * A running piece of work that the caller may stop before it delivers its result.
 */
public interface CancelableTask {
    /** Stops the task; a result that has not been delivered yet is dropped. */
    void cancel();
}
