package app.core

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import de.talnolor.cloud.model.DimpRtaLoginRequestData
import de.talnolor.cloud.model.DimpRtaLoginResultData
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.DimpNavigationUtils
import de.talnolor.utils.livedata.postEvent

/**
 * Signs in with user name and password at the account service ("login", login type "rtaid"),
 * runs off the UI thread. Status 0 stores profile and token, loads the connection preferences and
 * completes the login on the screen; 615 fails silently; anything else (501: no answer) shows
 * "login failed".
 */
class LoginTask(private val loginFragment: LoginFragment, private val username: String, private val password: String) : Runnable {
    override fun run() {
        var loginResult: DimpRtaLoginResultData? = null
        val cloudManager = DimpCloudManager.getInstance(loginFragment.requireContext())
        val listener = loginFragment.loginCallback
        val dimpRtaClient = DimpRtaClient()
        // Empty credentials skip the request entirely, which leaves loginResult null
        // and yields status 501 below.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            try {
                val requestData = DimpRtaLoginRequestData.Builder()
                    .setUser(username)
                    .setPasswd(password)
                    .setLoginType("rtaid")
                    .setApplicationId(dimpRtaClient.appId)
                    .create()
                loginResult = dimpRtaClient.post(requestData, null, "login", DimpRtaLoginResultData::class.java) as DimpRtaLoginResultData?
            } catch (e: DimpRtaClient.ResponseException2) {
                // A failed request leaves the result empty
            }
        }

        val result = loginResult
        val statusCode: Int
        if (result != null) {
            statusCode = result.statusCode ?: 501
            if (statusCode == 0) {
                cloudManager.saveProfile(result.user, result.userToken)
                cloudManager.loadConnectionPreferences()
            } else {
                AppUtils.runOnUiThread { listener.onLoginFailed(statusCode, result) }
            }
        } else {
            // 501 covers both missing credentials and a ResponseException2.
            statusCode = 501
        }

        loginFragment.progressDialog?.dismiss()

        if (statusCode == 0) {
            AppUtils.runOnUiThread {
                LoginFragment.onLoginSuccess(
                    loginFragment.requireActivity(), loginFragment.provideTalnolorViewNavigation(), R.string.haf_message_login_successful
                )
            }
        } else if (statusCode != 615) {
            val context = loginFragment.requireContext()
            AppUtils.runOnUiThread {
                AlertDialog.Builder(context).setTitle(R.string.haf_error_caption)
                    .setMessage(R.string.haf_message_login_failed)
                    .setPositiveButton(R.string.haf_ok, null).show()
            }
            postEvent(HomeFragment.refreshEvents)
            DimpNavigationUtils.updateMenuOnUserChange(context)
        }
    }
}
