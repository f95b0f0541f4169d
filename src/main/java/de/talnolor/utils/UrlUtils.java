package de.talnolor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/**
 * Fills the system placeholders of configured web addresses: {@code <APP_ID>}, {@code <APP_VERSION>},
 * {@code <PLATFORM>}, {@code <OS_VERSION>}, {@code <DEVICE>} and {@code <LOCALE>}, each URL-encoded.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * A null URL gives ""; placeholders the URL does not hold are left alone.
     */
    public static String replaceSystemParams(Context context, String url) {
        if (url == null) {
            return "";
        }
        String result = url;
        if (result.contains("<APP_ID>")) {
            result = result.replace("<APP_ID>", Uri.encode(context.getPackageName()));
        }
        if (result.contains("<APP_VERSION>")) {
            String version = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    version = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            result = result.replace("<APP_VERSION>", Uri.encode(version));
        }
        if (result.contains("<PLATFORM>")) {
            result = result.replace("<PLATFORM>", "android");
        }
        if (result.contains("<OS_VERSION>")) {
            result = result.replace("<OS_VERSION>", Uri.encode(String.valueOf(Build.VERSION.RELEASE)));
        }
        if (result.contains("<DEVICE>")) {
            result = result.replace("<DEVICE>", Uri.encode(Build.MANUFACTURER + " " + Build.MODEL));
        }
        if (result.contains("<LOCALE>")) {
            result = result.replace("<LOCALE>", Uri.encode(Locale.getDefault().toLanguageTag()));
        }
        return result;
    }
}
