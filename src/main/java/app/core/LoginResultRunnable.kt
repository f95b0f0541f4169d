package app.core

import de.talnolor.cloud.model.DimpRtaLoginResultData

/**
 * Tells the login screen's callback, on the UI thread, that the account service refused a login.
 */
class LoginResultRunnable(val statusCode: Int, val listener: LoginCallback, val result: DimpRtaLoginResultData) : Runnable {
    override fun run() {
        listener.onLoginFailed(statusCode, result)
    }
}
