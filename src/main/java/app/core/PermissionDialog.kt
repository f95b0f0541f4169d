/*
 * A yes/no dialog. show reports the answer through a listener, and ask suspends until there is an
 * answer. The dialog has a title only when titleRes is not 0.
 */
package app.core

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * A yes/no question. [show] hands the answer to a listener; [ask] waits for it, and leaving the
 * dialog without an answer counts as no.
 */
class PermissionDialog(val context: Context, @StringRes val titleRes: Int, @StringRes val messageRes: Int) {
    /**
     * Passes 0 as the title, which show takes to mean no title.
     */
    constructor(context: Context, @StringRes messageRes: Int) : this(context, 0, messageRes)

    fun show(listener: ConfirmationListener): AlertDialog {
        val builder = AlertDialog.Builder(context)
            .setMessage(messageRes)
            .setPositiveButton(R.string.haf_yes) { _, _ -> listener.onResult(true) }
            .setNegativeButton(R.string.haf_no) { _, _ -> listener.onResult(false) }
            .setOnCancelListener { listener.onCancel() }
        if (titleRes != 0) {
            builder.setTitle(titleRes)
        }
        return builder.show()
    }

    /**
     * Yes resumes true, while no, back or a tap outside resumes false. If the coroutine is
     * cancelled, the dialog is dismissed, and dismiss does not call the cancel listener, so the
     * coroutine is never resumed twice.
     */
    suspend fun ask(): Boolean = suspendCancellableCoroutine { continuation ->
        val dialog = show(object : ConfirmationListener {
            override fun onResult(confirmed: Boolean) {
                continuation.resume(confirmed)
            }

            override fun onCancel() {
                continuation.resume(false)
            }
        })
        continuation.invokeOnCancellation { dialog.dismiss() }
    }
}
