package de.talnolor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

/**
 * Builds the user agent the app's web views send: the system web view's agent plus the app's
 * package and version.
 */
public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    public static String getUserAgent(Context context) {
        String base;
        try {
            base = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            base = System.getProperty("http.agent", "");
        }
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException ignored) {
            // the app's own package is always installed
        }
        String app = context.getPackageName() + (version.isEmpty() ? "" : "/" + version);
        return base == null || base.isEmpty() ? app : base + " " + app;
    }
}
