package app.core

import android.app.ProgressDialog
import de.talnolor.utils.UiUtils

/** Kind 2: the alert could not be set for want of a network: the progress closes and says so. */
class ConnectionRunnable(private val kind: Int, private val callback: Any, private val progressDialog: ProgressDialog) : Runnable {
    override fun run() {
        progressDialog.dismiss()
        UiUtils.showToast(progressDialog.context, de.talnolor.android.R.string.haf_error_no_network)
    }

    /** Why the planner's state searches its request: a new search or a refresh of the shown one. */
    companion object {
        const val SEARCH = 0
        const val REFRESH = 1
    }
}
