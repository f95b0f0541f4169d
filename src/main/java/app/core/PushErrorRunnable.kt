package app.core

import android.app.ProgressDialog
import de.talnolor.utils.UiUtils

/** The alert could not be set: the progress closes and the error shows. Stands for kind 6 of DispatchRunnable. */
class PushErrorRunnable(private val progressDialog: ProgressDialog, private val message: CharSequence?) : Runnable {
    override fun run() {
        progressDialog.dismiss()
        UiUtils.showToast(progressDialog.context, message)
    }
}
