package app.core;

import android.content.Context;

/**
 * The application context, for code that runs without one at hand.
 */
public final class AppContextHolder {
    public static Context appContext;

    private AppContextHolder() {
    }
}
