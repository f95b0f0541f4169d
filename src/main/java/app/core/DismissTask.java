package app.core;

/**
 * The task that TouchDismissListener runs after a long press.
 */
public interface DismissTask extends Runnable {
}
