package de.talnolor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.concurrent.CountDownLatch;

import de.talnolor.app.MainConfig;

/**
 * App-wide helpers: debug state, UI-thread execution, connectivity and opening other apps.
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AppUtils() {
    }

    /** Whether the app runs as a debuggable build. */
    public static boolean isDebug() {
        MainConfig config = MainConfig.instance;
        if (config == null || config.context == null) {
            return false;
        }
        return (config.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Runs the task on the UI thread: at once when called there, otherwise posted to it. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    /** Runs the task on the UI thread and returns once it has run. */
    public static void runOnUiThreadAndWait(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        MAIN_HANDLER.post(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the device's GPS location provider is on. */
    public static boolean isGPSEnabled(Context context) {
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /** The HCI protocol version that requests are stamped with. */
    public static String getHciVersion() {
        return app.core.HciConfig.version();
    }

    /** Whether the device has a connected network. */
    @SuppressWarnings("deprecation")
    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the URL in another app (usually the browser); returns whether one took it. */
    public static boolean viewUrl(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        return startActivityIfAvailable(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** As {@link #viewUrl(Context, String)}, with the flags added to the intent. */
    public static boolean viewUrl(Context context, String url, int flags) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        return startActivityIfAvailable(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags));
    }

    /** Opens the messaging app with an SMS to the number; returns whether one took it. */
    public static boolean sendSMS(Context context, String phoneNumber, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber, null));
        intent.putExtra("sms_body", message);
        return startActivityIfAvailable(context, intent);
    }

    /** Opens this app's page in the system settings, where its permissions are switched. */
    public static void openSystemPermissionSettingsForApp(Context context) {
        startActivityIfAvailable(context, new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    /** Starts the activity if some app handles the intent; returns whether it was started. */
    public static boolean startActivityIfAvailable(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "No activity for " + intent, e);
            return false;
        }
    }

    /** Follows the system's dark mode where the setting DARK_MODE_AVAILABLE allows it. */
    public static void setDarkmodeIfAvailable(Context context) {
        boolean available = MainConfig.instance.getBoolean("DARK_MODE_AVAILABLE", false);
        AppCompatDelegate.setDefaultNightMode(available ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** Whether the context's layout direction is right-to-left. */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    private static android.content.pm.PackageInfo packageInfo() {
        Context context = MainConfig.instance != null ? MainConfig.instance.context : null;
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's package name, "" before the settings are loaded. */
    public static String getApplicationId() {
        Context context = MainConfig.instance != null ? MainConfig.instance.context : null;
        return context != null ? context.getPackageName() : "";
    }

    /** The version name; without full, only its part before a "-" suffix (e.g. "5.2" of "5.2-rc1"). */
    public static String getAppVersionName(boolean full) {
        android.content.pm.PackageInfo info = packageInfo();
        String name = info != null && info.versionName != null ? info.versionName : "";
        if (!full && name.indexOf('-') > 0) {
            name = name.substring(0, name.indexOf('-'));
        }
        return name;
    }

    public static long getVersionCode() {
        android.content.pm.PackageInfo info = packageInfo();
        if (info == null) {
            return 0;
        }
        return android.os.Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    /** The year in which this build of the app was installed or last updated. */
    public static String getVersionBuildYear() {
        android.content.pm.PackageInfo info = packageInfo();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if (info != null && info.lastUpdateTime > 0) {
            calendar.setTimeInMillis(info.lastUpdateTime);
        }
        return String.valueOf(calendar.get(java.util.Calendar.YEAR));
    }

    /** Closes the soft keyboard that is open for the window holding the view. */
    public static void hideKeyboard(Context context, android.view.View view) {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Opens the soft keyboard for the view, which should hold the focus. */
    /** Shows the soft keyboard for the view, with the view's own context. */
    public static void showKeyboard(android.view.View view) {
        showKeyboard(view.getContext(), view);
    }

    public static void showKeyboard(Context context, android.view.View view) {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Whether the app holds the permission. */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** The HCI version of the backend as a number (setting HCI_VERSION, e.g. 1.45). */
    public static double getHciVersionCode() {
        try {
            return Double.parseDouble(getHciVersion());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether the device can send text messages. */
    public static boolean isSMSAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY_MESSAGING);
    }
}
