/*
 * Adapts a scope-based dispatch interface onto one TaskScheduler built from the given pool sizes
 * and idle timeout; both dispatch paths ignore the scope context and submit to that scheduler
 * under the default task context.
 */
package app.core;

public class CoroutineDispatcherWrapper extends TaskDispatcherBase {
    public TaskScheduler dispatcher;

    public CoroutineDispatcherWrapper(int coreSize, int maxSize, long idleTimeout) {
        dispatcher = new TaskScheduler(coreSize, maxSize, idleTimeout, "DefaultDispatcher");
    }

    @Override
    public final void dispatch(ScopeContext scopeContext, Runnable runnable) {
        dispatcher.schedule(runnable, TaskContexts.DEFAULT, false);
    }

    @Override
    public final void dispatchYield(ScopeContext scopeContext, Runnable runnable) {
        dispatcher.schedule(runnable, TaskContexts.DEFAULT, true);
    }
}
