/*
 * Consumer that, given a WebbugTracker, records a screen view for a stored activity and tracking
 * name with the combined parameters.
 */
package app.core;

import android.app.Activity;

import de.talnolor.tracking.Webbug;

import java.util.function.Consumer;

public final class WebbugConsumer implements Consumer {
    /**
     * Any argument other than a WebbugTracker fails with ClassCastException in accept; the
     * parameters are combined anew on each call.
     */
    public final Activity activity;
    public final String trackingName;
    public final Webbug.Parameter[] webbugs;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ((WebbugTracker) obj).trackScreen(this.activity, this.trackingName, Webbug.combine(this.webbugs));
    }

    public WebbugConsumer(Activity activity, String str, Webbug.Parameter[] parameters) {
        this.activity = activity;
        this.trackingName = str;
        // The array is kept as passed, not copied.
        this.webbugs = parameters;
    }
}
