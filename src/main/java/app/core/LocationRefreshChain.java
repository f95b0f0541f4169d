/*
 * Function that runs one refresh pass for a CameraSessionHolder: apply copies the owner's
 * ResponseBuilder settings into a new ResponseBuilder.Chain, adds its steps, and returns a future
 * that runs RefreshStep, ListenerAdapter and CaptureResultMapper in order on the chain's executor.
 * The filters, mode, flags and stage given to the constructor decide which steps are added and are
 * passed on to the later stages.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class LocationRefreshChain implements Function {

    public final CameraSessionHolder owner;
    public final List filters;
    public final int mode;
    public final int flags;
    public final int stage;

    @Override
    public final PendingResult apply(Object object) {

        CameraSessionHolder owner = this.owner;
        List filters = this.filters;
        int mode = this.mode;
        int flags = this.flags;
        int stage = this.stage;
        Void result = (Void) object;
        ResponseBuilder builder = owner.responseBuilder;
        ResultHolder result2 = new ResultHolder(builder.sessionId);
        ResponseBuilder.Chain chain = new ResponseBuilder.Chain(builder.requestType, builder.timeoutMs, builder.requestContext, builder.retryCount, result2);
        // Mode 0 adds a Header step first; any other mode skips it.
        if (mode == 0) {
            ResponseBuilder.Header resolver = new ResponseBuilder.Header(builder.requestContext);
            chain.steps.add(resolver);
        }

        boolean enabled = builder.options.enabled;
        // Retry is chosen when the builder options are enabled, the request type is 3 or stage is
        // 1; otherwise a Fetch step that writes into the new ResultHolder is used.
        if (enabled || builder.requestType == 3 || stage == 1) {
            ResponseBuilder.Retry resolver = new ResponseBuilder.Retry(builder.requestContext, flags);
            chain.steps.add(resolver);
        } else {
            ResponseBuilder.Fetch resolver = new ResponseBuilder.Fetch(builder.requestContext, flags, result2);
            chain.steps.add(resolver);
        }

        PendingResult future = FutureUtils.immediate(null);
        if (!chain.steps.isEmpty()) {
            PendingResult future2;

            // When chain.state is already done, work waits on a zero-delay Timer scheduled on the
            // chain's scheduler; otherwise it starts from an already completed future.
            if (chain.state.isDone()) {
                ResponseBuilder.Timer resolver = new ResponseBuilder.Timer(0L, null);
                chain.scheduler.schedule(resolver);
                future2 = resolver.future;
            } else {
                future2 = FutureUtils.immediate(null);
            }

            ChainedFuture chain2 = ChainedFuture.of(future2);
            ChainedFuture then1 = chain2.then(new RefreshStep(chain, flags), chain.executor);
            ChainedFuture then2 = then1.then(new ListenerAdapter(chain, 0), chain.executor);
            future = then2;
        }

        // CaptureResultMapper runs after the refresh steps, or right away when there are none, and
        // ChainCompletion is attached as a listener on that result.
        ChainedFuture then = ChainedFuture.of(future).then(new CaptureResultMapper(chain, filters, flags), chain.executor);
        then.addListener(new ChainCompletion(chain, 4), chain.executor);
        return FutureUtils.unwrap(then);
    }

    public LocationRefreshChain(CameraSessionHolder owner, ArrayList arrayList, int mode, int flags, int stage) {
        this.owner = owner;
        filters = arrayList;
        this.mode = mode;
        this.flags = flags;
        this.stage = stage;
    }
}
