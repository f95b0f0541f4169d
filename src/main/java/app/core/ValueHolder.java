/*
 * Wraps one mutable value, set by whichever constructor is used, and checks readiness by treating
 * that value as a PendingOperation.
 */
package app.core;

import android.os.Looper;

public final class ValueHolder implements ReadinessCheck {

    public Object value;

    public ValueHolder() {}

    @Override
    public final boolean isReady() {
        // This works only when value holds a PendingOperation; any other type throws
        // ClassCastException, and a null value throws NullPointerException.
        return ((PendingOperation) value).isDone();
    }

    public ValueHolder(Object value) {
        this.value = value;
    }

    public ValueHolder(ResourceProvider provider) {
        Checks.checkNotNull(provider);
        this.value = provider;
    }

    public ValueHolder(String text) {
        value = TextParsers.parse(text);
    }

    /**
     * The int argument is ignored; it only selects this constructor, which stores a handler for
     * the main looper.
     */
    public ValueHolder(int unused) {
        value = HandlerFactory.create(Looper.getMainLooper());
    }
}
