package app.core

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

/**
 * A dialog button's action on [target], chosen by [kind]. Kind 1: OK on "password has been reset"
 * leaves the reset form. Kind 6: leaving the login screen while a UAE PASS is being linked was
 * confirmed, so the held-up back press goes through.
 */
class DialogButtonListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            1 -> (target as PasswordResetCallback).repository.goBack()
            6 -> {
                // Disabled first, so the repeated back press is not caught by the callback again.
                (target as OnBackPressedCallback).isEnabled = false
                var context: Context = (dialog as android.app.Dialog).context
                while (context !is ComponentActivity && context is ContextWrapper) {
                    context = context.baseContext
                }
                (context as ComponentActivity).onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
