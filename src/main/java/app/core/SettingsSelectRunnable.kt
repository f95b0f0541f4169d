package app.core

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import de.talnolor.utils.AppUtils

/**
 * Buttons of the settings screen that choose something: kind 0 the app's language (the system's
 * per-app language page, else the system languages), 1 the app tips.
 */
class SettingsSelectRunnable(val fragment: SettingsFragment, val kind: Int) : Runnable {
    override fun run() {
        val context = fragment.context ?: return
        when (kind) {
            0 -> {
                SettingsFragment.trackButtonPress("language")
                val appLocales = if (Build.VERSION.SDK_INT >= 33) {
                    Intent(Settings.ACTION_APP_LOCALE_SETTINGS, Uri.fromParts("package", context.packageName, null))
                } else {
                    null
                }
                if (appLocales == null || !AppUtils.startActivityIfAvailable(context, appLocales)) {
                    AppUtils.startActivityIfAvailable(context, Intent(Settings.ACTION_LOCALE_SETTINGS))
                }
            }
            else -> {
                SettingsFragment.trackButtonPress("tutorial")
                TutorialDialog(context).show()
            }
        }
    }
}
