package de.talnolor.utils;

import android.content.Context;
import android.widget.Toast;

/** The state of the user interface that screens share. */
public final class UiUtils {
    /** Set while the app runs in its accessibility mode: controls that only help sighted use stay away. */
    public static boolean accessibilityMode;

    private UiUtils() {
    }

    public static void runOnUiThread(Runnable task) {
        AppUtils.runOnUiThread(task);
    }

    /** A short message to the user. */
    public static void showToast(Context context, int textRes) {
        if (context != null) Toast.makeText(context, textRes, Toast.LENGTH_LONG).show();
    }

    /** A message to the user, shown for the duration given (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public static void showToast(Context context, int textRes, int duration) {
        if (context != null) Toast.makeText(context, textRes, duration).show();
    }

    public static void showToast(Context context, CharSequence text) {
        if (context != null) Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
