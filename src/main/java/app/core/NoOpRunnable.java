/*
 * Runnable that does nothing, shared through a single static instance.
 */
package app.core;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
