package app.core

import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils

/**
 * The outcome of saving on the subscription screen: on success the screen goes back; an error or
 * a missing connection is shown in a dialog.
 */
class SubscribeCallback(private val screen: PushSubscribeScreen) : PushCallback {
    override fun onSuccess() {
        AppUtils.runOnUiThread { screen.goBack() }
    }

    override fun onError(errorMessage: CharSequence?) {
        AppUtils.runOnUiThread { showError(errorMessage) }
    }

    override fun onNoNetwork() {
        AppUtils.runOnUiThread { showError(screen.getString(R.string.haf_error_push)) }
    }

    private fun showError(message: CharSequence?) {
        AlertDialog.Builder(screen.requireContext())
            .setTitle(R.string.haf_error_push)
            .setMessage(message)
            .setNegativeButton(R.string.haf_cancel, null)
            .show()
    }
}
