package app.core

import android.app.ProgressDialog
import android.text.TextUtils
import android.view.View
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TalnolorTextUtils

/**
 * Stands for ClickHandler4 kind 24 until that dispatcher compiles: the login button checks that
 * user name and password are filled in, shows the progress dialog and starts [LoginTask] on a new
 * thread.
 */
class LoginClickListener(private val screen: LoginFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Leading and trailing whitespace and control characters are trimmed from the
        // username; the password is kept exactly as typed.
        val username = TalnolorTextUtils.nullToEmpty(screen.usernameInput.text).toString().trim { it <= ' ' }
        val password = TalnolorTextUtils.nullToEmpty(screen.passwordInput.text).toString()
        screen.requireActivity().currentFocus?.let { AppUtils.hideKeyboard(screen.requireContext(), it) }
        // The username is checked first, so at most one error is set per click.
        if (TextUtils.isEmpty(username)) {
            screen.usernameLayout?.error = screen.getString(de.talnolor.spf.R.string.haf_error_username_empty)
            return
        }
        if (TextUtils.isEmpty(password)) {
            screen.passwordLayout?.error = screen.getString(de.talnolor.spf.R.string.haf_error_password_empty)
            return
        }
        val dialog = screen.progressDialog
        // An existing progress dialog is reused instead of creating a second one.
        if (dialog == null) {
            screen.progressDialog = ProgressDialog.show(screen.context, "", screen.getString(de.talnolor.spf.R.string.haf_process_authenticate), true)
        } else {
            dialog.show()
        }
        Thread(LoginTask(screen, username, password)).start()
    }
}
