/*
 * Records once, at class load, whether the runtime offers java.lang.ClassValue. The class lookup
 * returns either the class or a failure wrapped by CoroutineUtils. That outcome is folded into
 * HAS_CLASS_VALUE: true when the lookup succeeds, false on any throwable.
 */
package app.core;

public final class ClassValueSupport {
    public static final boolean HAS_CLASS_VALUE;

    // Detects whether java.lang.ClassValue is available at runtime
    static {
        Object result;
        try {
            result = Class.forName("java.lang.ClassValue");
        } catch (Throwable th) {
            result = CoroutineUtils.createFailure(th);
        }

        if (!(result instanceof Outcome.Failure)) {
            Class<?> classValue = (Class<?>) result;
            result = Boolean.TRUE;
        }
        Boolean bool = Boolean.FALSE;
        HAS_CLASS_VALUE = (Boolean) (result instanceof Outcome.Failure ? bool : result);
    }
}
