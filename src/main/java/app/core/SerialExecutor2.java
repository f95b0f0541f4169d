/*
 * Runs submitted tasks one at a time, each on the executor given with it. execute starts a task at
 * once when none is running and otherwise queues it. runNextTask takes the next queued task, or
 * clears the running flag when the queue is empty. The lock guards both running and the queue, and
 * a task that its executor rejects is skipped in favour of the next one.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public final class SerialExecutor2 {
    public boolean running;
    public final Object lock = new Object();
    public final ArrayDeque pendingTasks = new ArrayDeque<>();
    public final AtomicReference taskRef = new AtomicReference();

    public final void execute(Runnable runnable, Executor executor) {
        synchronized (this.lock) {
            if (this.running) {
                this.pendingTasks.add(new ExecutorTask(executor, runnable));
                return;
            }
            this.running = true;
        }
        // The task is handed over outside the lock, so the lock is not held while the executor
        // accepts it.
        this.executeNow(runnable, executor);
    }

    public final void runNextTask() {
      ExecutorTask task;
        synchronized (this.lock) {
            if (this.pendingTasks.isEmpty()) {
                this.running = false;
                return;
            }
            task = (ExecutorTask) this.pendingTasks.remove();
        }
        this.executeNow(task.runnable, (Executor) task.executor);
    }

    public final void executeNow(Runnable runnable, final Executor executor) {
        try {
            executor.execute(new SwitchingRunnable(1, this, runnable));
            return;
        } catch (RejectedExecutionException e) {
            // After a rejection, the next queued task is started; if none is queued, running is
            // reset to false.
            this.runNextTask();
        }
    }
}
