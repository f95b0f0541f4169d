package app.core

import android.text.TextUtils
import de.talnolor.cloud.model.DimpRtaLoginRequestData
import de.talnolor.cloud.model.DimpRtaLoginResultData
import de.talnolor.utils.AppUtils
import de.talnolor.utils.DimpNavigationUtils
import de.talnolor.utils.livedata.postEvent

/**
 * Stands for TaskRunnable3 kind 3 (ClickHandler4 kind 24 names it LoginTask) until that dispatcher
 * compiles: the login at the account service ("login", login type "rtaid"), off the UI thread.
 * Status 0 stores profile and token, loads the connection preferences and completes the login on
 * the screen; 615 fails silently; anything else (501: no answer) shows "login failed".
 */
class LoginTask(private val loginFragment: LoginFragment, private val username: String, private val password: String) : Runnable {
    override fun run() {
        var loginResult: DimpRtaLoginResultData? = null

        // The result is discarded; requireContext throws IllegalStateException when the
        // fragment is not attached.
        loginFragment.requireContext()
        val cloudManager = DimpCloudManager.getInstance(loginFragment.requireContext())

        loginFragment.requireContext()
        val listener = loginFragment.loginCallback

        val dimpRtaClient = DimpRtaClient()
        synchronized(dimpRtaClient) {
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
                    val endpoint = "login"
                    val clazz = DimpRtaLoginResultData::class.java
                    // post may return null, which is handled the same way as a failed
                    // request.
                    val result = dimpRtaClient.post(requestData, null, endpoint, clazz) as DimpRtaLoginResultData?
                    loginResult = result
                } catch (e: DimpRtaClient.ResponseException2) {
                    // A failed request leaves the result empty
                }
            }
        }

        val result = loginResult
        val statusCode: Int
        // Status 0 saves the profile and loads preferences. Any other status is reported
        // to the listener, if one is set.
        if (result != null) {
            statusCode = result.getStatusCode()
            if (statusCode == 0) {
                cloudManager.saveProfile(
                    result.getUser(),
                    result.getUserToken()
                )
                cloudManager.loadConnectionPreferences()
            } else if (listener != null) {
                AppUtils.runOnUiThread(
                    LoginResultRunnable(statusCode, listener, result)
                )
            }
        } else {
            // 501 covers both missing credentials and a ResponseException2.
            statusCode = 501
        }

        // The progress dialog is dismissed for every outcome, whether success, error or no
        // response.
        val progressDialog = loginFragment.progressDialog
        if (progressDialog != null) {
            progressDialog.dismiss()
        }

        if (statusCode == 0) {
            AppUtils.runOnUiThread(LoginSuccessRunnable(loginFragment))
        } else if (statusCode != 615) {
            // A screen left while the request ran (its activity rebuilt) gets no alert.
            val docContext = loginFragment.context ?: return
            AppUtils.runOnUiThread(LoginFailedRunnable(docContext))
            postEvent(HomeFragment.refreshEvents)
            DimpNavigationUtils.updateMenuOnUserChange(docContext)
        }
    }
}
