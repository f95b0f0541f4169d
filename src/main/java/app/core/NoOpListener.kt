package app.core

import android.content.DialogInterface

/** Kind 3: a dialog button that only closes the dialog (the "No" of a question). */
class NoOpListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
