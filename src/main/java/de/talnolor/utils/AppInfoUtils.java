/*
 * Builds a one-button dialog from the package manager's app label and the version details that
 * AppUtils reads.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the app info dialog (app name and version) where no info web page is configured.
 */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    public static void showDialog(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        CharSequence appName = context.getPackageManager().getApplicationLabel(appInfo);
        // The full version name keeps any suffix after a dash, such as "-rc1".
        String version = context.getString(de.talnolor.common.R.string.haf_app_info_version,
                AppUtils.getAppVersionName(true), AppUtils.getVersionCode());
        new AlertDialog.Builder(context)
                .setTitle(context.getString(de.talnolor.common.R.string.haf_app_info_title))
                .setMessage(appName + "\n" + version + "\n\u00a9 " + AppUtils.getVersionBuildYear())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
