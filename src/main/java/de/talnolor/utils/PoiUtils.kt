package de.talnolor.utils

import android.app.Activity
import android.app.AlertDialog
import de.talnolor.spf.R

/** The messages shown when the current position can't be had. */
object PoiUtils {
    /** No location service (or no permission for it). */
    @JvmStatic
    fun showNoLocalizationServicePoiMessage(activity: Activity) = show(activity, R.string.haf_position_no_service)

    /** The service gave no fix in time. */
    @JvmStatic
    fun showSignalLostPoiMessage(activity: Activity) = show(activity, R.string.haf_position_signal_lost)

    private fun show(activity: Activity, message: Int) {
        if (!activity.isFinishing) {
            AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        }
    }
}
