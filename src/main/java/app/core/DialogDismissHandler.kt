package app.core

import android.content.DialogInterface

/**
 * Kind 0: the "password has been changed" dialog was cancelled; the password form is left as with
 * OK.
 */
class DialogDismissHandler(val target: Any, val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        (target as PasswordResetCallback2).host.goBack()
    }
}
