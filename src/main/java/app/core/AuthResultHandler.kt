package app.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The result of a login at the ID hub for the UAE PASS login in progress: a code signs in at the
 * account service; an error is shown.
 */
class AuthResultHandler : UaePassCallback {
    override fun onLoginResult(code: String?, error: String?) {
        val helper = UaePassConfig.settings as UaePassLoginHelper
        if (code != null) {
            // The login screen is left when the login starts, so the activity carries the work.
            (helper.activity as ComponentActivity).lifecycleScope.launch {
                helper.loginWithUaePass(code, UaePassConfig.salt)
            }
        } else {
            helper.showError(de.talnolor.spf.R.string.haf_dimp_uae_login_error_title, error)
        }
    }
}
