@file:JvmName("DimpUtilsKt")

package de.talnolor.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.core.LeaveAppConfirmListener

/**
 * Wraps [context] so that every activity it starts is first confirmed in a dialog with the given
 * texts. A confirmation runs [onConfirm] and starts the activity; [onError] runs when no activity
 * takes the intent. Cancelling starts nothing.
 */
@JvmOverloads
fun addLeaveAppConfirmationDialog(
    context: Context,
    title: String,
    message: String,
    positiveButton: String,
    negativeButton: String,
    onConfirm: () -> Unit = LeaveAppConfirmationAction1,
    onError: () -> Unit = LeaveAppConfirmationAction2,
): Context = object : ContextWrapper(context) {
    override fun startActivity(intent: Intent) {
        confirm { super.startActivity(intent) }
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        confirm { super.startActivity(intent, options) }
    }

    private fun confirm(launchActivity: () -> Unit) {
        AlertDialog.Builder(baseContext)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButton, LeaveAppConfirmListener(onConfirm, launchActivity, onError))
            .setNegativeButton(negativeButton, null)
            .show()
    }
}
