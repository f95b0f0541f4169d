package de.talnolor.utils;

/** The state of the user interface that screens share. */
public final class UiUtils {
    /** Set while the app runs in its accessibility mode: controls that only help sighted use stay away. */
    public static boolean accessibilityMode;

    private UiUtils() {
    }

    public static void runOnUiThread(Runnable task) {
        AppUtils.runOnUiThread(task);
    }
}
