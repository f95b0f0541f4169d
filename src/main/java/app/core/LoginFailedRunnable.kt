package app.core

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R

/**
 * Stands for DispatchRunnable4 kind 7 until that dispatcher compiles: the "login failed" alert.
 */
class LoginFailedRunnable(val target: Context) : Runnable {
    override fun run() {
        val context = target
        AlertDialog.Builder(context).setTitle(
            R.string.haf_error_caption).setMessage(R.string.haf_message_login_failed).setPositiveButton(
            R.string.haf_ok, null).show()
    }
}
