/*
 * Acts as both a Tasks continuation and a value mapper. then ignores its task and returns null,
 * and apply casts its argument to byte[].
 */
package app.core;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class ByteArrayConverter implements Continuation, ValueMapper {
    public static final ByteArrayConverter TASK = new ByteArrayConverter();
    public static final ByteArrayConverter BYTES = new ByteArrayConverter();

    @Override
    public final Object then(Task task) {
        return null;
    }

    @Override
    public final Object apply(Object obj) {
        // A non-byte[] argument throws ClassCastException; null passes through unchanged.
        return (byte[]) obj;
    }
}
