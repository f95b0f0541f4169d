/*
 * Cancellable whose cancel removes the runnable's pending posts from the host's handler, so it no
 * longer runs if still waiting.
 */
package app.core;

public final class RemoveCallbackAction implements Cancellable {
    public final HandlerHost host;
    public final Runnable action;

    public RemoveCallbackAction(HandlerHost host, Runnable action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void cancel() {
        this.host.handler.removeCallbacks(this.action);
    }
}
