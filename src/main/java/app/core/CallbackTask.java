/*
 * Abstract base for a task tied to a TaskOwner, holding a mutable value and a done flag that
 * starts false.
 */
package app.core;

public abstract class CallbackTask {
    public final TaskOwner owner;
    public Object value;
    public boolean done;

    public CallbackTask(TaskOwner owner, Boolean value) {
        this.owner = owner;
        this.value = value;
        this.done = false;
    }

    public abstract void run();

    public abstract void cancel();

}
