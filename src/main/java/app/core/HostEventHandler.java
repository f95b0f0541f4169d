/*
 * Forwards each handled event first to the host's event sink and then to the host's own
 * handleEvent. The default case dispatches HostEvent.NONE to the sink and returns true.
 */
package app.core;

public final class HostEventHandler extends HostCallback {
    public final EventHost host;

    public HostEventHandler(EventHost host, int mode) {
        super(host, mode, null);
        this.host = host;
    }

    @Override
    public final void handle(HostEvent event) {
        this.host.getClass();
        this.host.eventSink.dispatch(event);
        this.host.handleEvent(event);
    }

    @Override
    public final boolean handleDefault() {
        this.host.eventSink.dispatch(HostEvent.NONE);
        return true;
    }
}
