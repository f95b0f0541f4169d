package de.talnolor.utils

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle

/**
 * Wraps [context] so that every activity started through it that leaves the app (a link opened in
 * a browser, another app ...) is first confirmed in a dialog with [title], [message] and the
 * buttons [okText] and [cancelText]; [onOk] or [onCancel] runs after the choice.
 */
@JvmOverloads
fun addLeaveAppConfirmationDialog(
    context: Context,
    title: String,
    message: String,
    okText: String,
    cancelText: String,
    onOk: () -> Unit = LeaveAppConfirmationAction1,
    onCancel: () -> Unit = LeaveAppConfirmationAction2
): Context = LeaveAppConfirmationContext(context, title, message, okText, cancelText, onOk, onCancel)

/** The context that [addLeaveAppConfirmationDialog] returns. */
private class LeaveAppConfirmationContext(
    base: Context,
    private val title: String,
    private val message: String,
    private val okText: String,
    private val cancelText: String,
    private val onOk: () -> Unit,
    private val onCancel: () -> Unit
) : ContextWrapper(base) {

    override fun startActivity(intent: Intent) {
        startActivity(intent, null)
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        if (!leavesApp(intent)) {
            super.startActivity(intent, options)
            return
        }
        AlertDialog.Builder(baseContext)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(okText) { _, _ ->
                onOk()
                super.startActivity(intent, options)
            }
            .setNegativeButton(cancelText) { _, _ -> onCancel() }
            .show()
    }

    /** An intent leaves the app unless it names one of the app's own components. */
    private fun leavesApp(intent: Intent): Boolean {
        val target = intent.component?.packageName ?: intent.`package`
        return target != packageName
    }
}
