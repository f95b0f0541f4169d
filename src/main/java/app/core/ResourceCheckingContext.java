/*
 * Context wrapper used as a marker: checkResources skips any context that is an instance of it or
 * whose resources are already CheckedResources.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;

public final class ResourceCheckingContext extends ContextWrapper {
    public static final Object LOCK = new Object();

    protected ResourceCheckingContext() {
        super(null);
    }

    public static void checkResources(Context context) {
        // The context must be non-null unless it is this type, since getResources is called on it.
        if (!(context instanceof ResourceCheckingContext) && !(context.getResources() instanceof CheckedResources)) {
            context.getResources();
            int version = ResourcesConfig.version;
        }
    }
}
