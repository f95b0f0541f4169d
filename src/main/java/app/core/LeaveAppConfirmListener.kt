package app.core

import android.content.ActivityNotFoundException
import android.content.DialogInterface

/**
 * Runs [onConfirm], then [launchActivity]; calls [onError] when no activity could be started.
 */
class LeaveAppConfirmListener(
    val onConfirm: () -> Unit,
    val launchActivity: () -> Unit,
    val onError: () -> Unit,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        onConfirm()

        // onConfirm has already run and stays in effect if the launch fails. Only
        // ActivityNotFoundException is caught; other exceptions propagate.
        try {
            launchActivity()
        } catch (activityNotFound: ActivityNotFoundException) {
            onError()
        }
    }

}
