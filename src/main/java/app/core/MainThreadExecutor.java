/*
 * Pairs two executors: execute hands work to an OrderedExecutor built over the supplied
 * ExecutorService, while mainExecutor posts work to the main thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class MainThreadExecutor implements PushAboMarker {
    public final OrderedExecutor serialExecutor;
    /**
     * Bound to the main looper at construction, so it targets the main thread whichever thread
     * creates this object.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor mainExecutor = new Executor() {
        @Override // java.util.concurrent.Executor
        public final void execute(Runnable runnable) {
            MainThreadExecutor.this.mainHandler.post(runnable);
        }
    };

    public MainThreadExecutor(ExecutorService executorService) {
        this.serialExecutor = new OrderedExecutor(executorService);
    }

    public final void execute(Runnable runnable) {
        this.serialExecutor.execute(runnable);
    }
}
