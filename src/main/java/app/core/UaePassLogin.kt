package app.core

import android.content.Context

/**
 * Login state is kept in process-wide fields shared by every caller.
 */
object UaePassLogin {
    @JvmField
    var loginDialog : UaePassLoginDialog? = null

    @JvmField
    var loginRequested : Boolean = false

    @JvmField
    var authStarted : Boolean = false

    @JvmStatic
    fun login(context : Context, requestModel : UaePassRequest, callback : UaePassCallback) {
        // The first call only picks the endpoints and then calls login again, which shows the
        // dialog.
        if (!authStarted) {
            val environment = requestModel.environment
            val clientId = requestModel.clientId
            val loginRequest = object {
                fun run() {
                    login(context, requestModel, callback)
                }
            }
            val environmentConfig = UaePassEnvironmentConfig(environment)
            val retryCallback = LoginRetryCallback(loginRequest)
            // The identity hub endpoints depend on the selected environment
            val baseURL = when (environmentConfig.environment) {
                is UaePassEnvironment.Staging -> "https://stg-id.uaepass.ae/"
                is UaePassEnvironment.Production -> "https://id.uaepass.ae/"
                else -> throw NoWhenBranchMatchedException()
            }
            val authorizeUrl = baseURL + "idshub/authorize"
            val tokenUrl = baseURL + "idshub/token"
            val userInfoUrl = baseURL + "idshub/userinfo"
            UaePassConfig.endpoints = UaePassEndpoints(authorizeUrl, EndpointOptions(), tokenUrl, userInfoUrl)
            // authStarted must be set before loginRequest.run(); otherwise the nested call would
            // take this branch again and recurse without end.
            authStarted = true
            loginRequest.run()
        } else {
            loginRequested = true
            val dialog = UaePassLoginDialog(context, requestModel, object : LoginResultListener {
                override fun onResult(code : String?, state : String, err : String?) {
                    // A code counts only when it is non-blank after trimming; otherwise err is
                    // reported instead.
                    if (code?.trim { it <= ' ' }?.isNotEmpty() == true) {
                        callback.onLoginResult(code, null)
                    } else {
                        callback.onLoginResult(null, err)
                    }
                    loginRequested = true
                    // The dialog reference is dropped once a result arrives.
                    loginDialog = null
                }
            })
            loginDialog = dialog
            dialog.show()
        }
    }
}
