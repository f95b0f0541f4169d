package app.core

import android.content.DialogInterface

/**
 * Kind 0: the "password has been reset" dialog was cancelled; the reset form is left as with OK.
 */
class DialogEventListener(val target: Any, val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        (target as PasswordResetCallback).repository.goBack()
    }
}
