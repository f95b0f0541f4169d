/*
 * Sends tasks to the shared default scheduler with the default task kind, whatever scope context
 * is passed in. Both methods share this path and differ only in the boolean flag passed on: false
 * for dispatch and true for dispatchYield.
 */
package app.core;

public final class UiDispatcher extends TaskDispatcher {
   public static final UiDispatcher INSTANCE = new UiDispatcher();

   @Override
   public final void dispatch(ScopeContext context, Runnable runnable) {
      SchedulerDispatcher defaultDispatcher = SharedDispatchers.defaultDispatcher;
      TaskKind kind = TaskKinds.defaultKind;
      defaultDispatcher.dispatcher.dispatch(runnable, kind, false);
   }

   @Override
   public final void dispatchYield(ScopeContext context, Runnable runnable) {
      SchedulerDispatcher defaultDispatcher = SharedDispatchers.defaultDispatcher;
      TaskKind kind = TaskKinds.defaultKind;
      defaultDispatcher.dispatcher.dispatch(runnable, kind, true);
   }
}
