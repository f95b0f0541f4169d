/*
 * Wraps a state flow together with a job, passing value reads and collection straight to the
 * wrapped flow.
 */
package app.core;

public final class FlowDelegate<T> implements StateFlow<T>, Flow<T>, FusibleFlow<T> {
    public final StateFlow<T> delegate;
    public final Job context;

    public FlowDelegate(MutableStateFlow<T> stateFlow, SharingJob job) {
        this.context = job;
        this.delegate = stateFlow;
    }

    /**
     * Returns this for capacity 0, 1 or -2 with DROP_OLDEST and for 0 or -3 with SUSPEND; any
     * other pairing, e.g. capacity 64 with SUSPEND, is wrapped in ChannelFlowOperatorImpl.
     */
    @Override
    public Flow<T> buffer(ScopeContext scopeContext, int capacity, BufferOverflow bufferOverflow) {
        // a state flow already behaves like these buffer settings, so no extra operator is needed
        return ((capacity >= 0 && capacity < 2 || capacity == -2) && bufferOverflow == BufferOverflow.DROP_OLDEST)
                || ((capacity == 0 || capacity == -3) && bufferOverflow == BufferOverflow.SUSPEND)
                ? this : new ChannelFlowOperatorImpl<>(capacity, scopeContext, bufferOverflow, this);
    }

    @Override
    public Object collect(FlowCollector collector, Continuation2 continuation) {
        return this.delegate.collect(collector, continuation);
    }

    @Override
    public T getValue() {
        return this.delegate.getValue();
    }
}
