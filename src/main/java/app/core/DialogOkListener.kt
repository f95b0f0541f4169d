package app.core

import android.content.DialogInterface

/** Kind 3: the dialog's OK button closes the dialog. */
class DialogOkListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
