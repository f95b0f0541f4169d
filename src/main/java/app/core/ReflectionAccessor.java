/*
 * Chooses one reflection accessor when the class is initialized, based on the runtime's major
 * version. Below 9 it uses the legacy implementation, so version 8 gives LegacyReflectionAccessor
 * while 11 gives ModernReflectionAccessor.
 */
package app.core;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    public static final ReflectionAccessor INSTANCE;

    static {
        ReflectionAccessor reflectionAccessor;
        int i = RuntimeVersion.majorVersion;
        if(i < 9) {
            reflectionAccessor = new LegacyReflectionAccessor();
        } else {
            reflectionAccessor = new ModernReflectionAccessor();
        }

        INSTANCE = reflectionAccessor;
    }

    public abstract void setAccessible(AccessibleObject accessibleObject);

}
