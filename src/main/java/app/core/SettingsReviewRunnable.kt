/*
 * Two settings actions chosen by kind, each recording its button press first: kind 0 sends the
 * user to the app's store page, and any other kind shows a fixed what's-new dialog with a single
 * OK button.
 */
package app.core

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import de.talnolor.utils.AppUtils

/**
 * Buttons of the settings screen about the app itself: kind 0 feedback (the app's store page),
 * 1 what's new in this version.
 */
class SettingsReviewRunnable(val fragment: SettingsFragment, val kind: Int) : Runnable {
    override fun run() {
        val context = fragment.context ?: return
        when (kind) {
            0 -> {
                SettingsFragment.trackButtonPress("feedback")
                val packageName = context.packageName
                // The market URI needs a store app to handle it; when no activity takes it, the
                // same page opens by its web address instead, both built from the package name.
                if (!AppUtils.startActivityIfAvailable(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))) {
                    AppUtils.viewUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
                }
            }
            else -> {
                SettingsFragment.trackButtonPress("whatsnew")
                AlertDialog.Builder(context)
                    .setTitle(de.talnolor.spf.R.string.haf_settings_whatsnew)
                    .setMessage(de.talnolor.spf.R.string.haf_settings_whatsnew_text)
                    .setPositiveButton(de.talnolor.spf.R.string.haf_ok, null)
                    .show()
            }
        }
    }
}
