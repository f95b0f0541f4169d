package de.talnolor.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers for the app's threads.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Runs the task at once on the main thread, or posts it there from any other thread.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
