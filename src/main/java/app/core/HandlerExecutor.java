/*
 * Executor that runs each task by posting it to one Android Handler and rejects tasks the Handler
 * refuses.
 */
package app.core;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        Handler handler2 = this.handler;
        // Throws NullPointerException on a null task before anything is posted.
        runnable.getClass();
        // post returns false when the Handler's looper is quitting, which becomes a
        // RejectedExecutionException.
        if (!handler2.post(runnable)) {
            throw new RejectedExecutionException(this.handler + " is shutting down");
        }
    }

    public HandlerExecutor(Handler handler2) {
        this.handler = handler2;
    }
}
