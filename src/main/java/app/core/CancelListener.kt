package app.core

import android.content.DialogInterface

/** Kind 2: closing the alert's progress leaves the registration running; only the progress goes. */
class CancelListener(private val handler: PushHandler, private val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
