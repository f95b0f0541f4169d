package app.core

import android.content.DialogInterface

/**
 * Kind 0: OK on the "password has been changed" dialog leaves the password form.
 */
class DialogClickHandler(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        (target as PasswordResetCallback2).host.goBack()
    }
}
