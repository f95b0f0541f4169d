/*
 * Signs users in with UAE Pass in two steps. The first login picks the ID hub base URL for the
 * requested environment, stores the authorize, token and user info endpoints in UaePassConfig, and
 * then calls itself again. From then on, each call opens a dialog whose code or error is passed to
 * the callback. The second login exchanges the authorization code at the account service and saves
 * the profile on success.
 */
package app.core

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.cloud.model.DimpUaePassUserRequestData
import de.talnolor.cloud.model.DimpUaePassUserResultData

/**
 * Holds process-wide state in mutable fields. authStarted gates the one-time endpoint setup, while
 * loginDialog and loginRequested track the dialog that is currently open.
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
        // The endpoint setup happens only while authStarted is false. Since this code only ever
        // sets it to true, later calls go straight to the dialog.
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
                is UaePassEnv.Staging -> MainConfig.instance.getString("DIMP_UAE_PASS_ID_URL_STAGING")
                is UaePassEnv.Production -> MainConfig.instance.getString("DIMP_UAE_PASS_ID_URL")
                else -> throw NoWhenBranchMatchedException()
            }
            // The paths are appended directly, so a base URL ending in "/" yields
            // ".../idshub/authorize", while one without the slash would join the two parts with
            // nothing in between.
            val authorizeUrl = baseURL + "idshub/authorize"
            val tokenUrl = baseURL + "idshub/token"
            val userInfoUrl = baseURL + "idshub/userinfo"
            UaePassConfig.endpoints = UAEPassConfigurationModel(authorizeUrl, desc = null, endSessionEndpoint = null, issuer = null,
                jwksUri = null, revocationEndpoint = null, tokenEndpoint = tokenUrl, userInfoEndpoint = userInfoUrl)
            authStarted = true
            // authStarted is set before this recursive call, so the call takes the dialog branch
            // instead of repeating the setup.
            loginRequest.run()
        } else {
            loginRequested = true
            val dialog = UaePassLoginDialog(context, requestModel, object : LoginResultListener {
                override fun onLoginResult(code : String?, state : String, err : String?) {
                    // A code that is not blank after trimming counts as success and is passed with
                    // a null error. Otherwise the error is passed with a null code. In both cases
                    // the dialog state is cleared.
                    if (code?.trim { it <= ' ' }?.isNotEmpty() == true) {
                        callback.onLoginResult(code, null)
                    } else {
                        callback.onLoginResult(null, err)
                    }
                    loginRequested = false
                    loginDialog = null
                }
            })
            loginDialog = dialog
            dialog.show()
        }
    }

    /**
     * Signs in at the account service with the code that the ID hub gave for [settings]' login: a
     * digital ID linked to an account stores that account's profile and token; one that is not
     * linked yet throws UaePassLinkRequiredException with its id.
     */
    @JvmStatic
    fun login(settings : UaePassConfig.UaePassSettings, authorizationCode : String, state : String) {
        val cloudManager = DimpCloudManager.getInstance((settings as UaePassLoginHelper).activity)
        val client = DimpRtaClient()
        val result = synchronized(client) {
            client.post(DimpUaePassUserRequestData.Builder().setApplicationId(client.appId)
                .setAuthorizationCode(authorizationCode).setRedirectUri(UaePassConfig.redirectUrl).create(),
                null, "user/login/uaepass", DimpUaePassUserResultData::class.java) as DimpUaePassUserResultData
        }
        val user = result.user
        // Success requires status code 0 and RTA user data. The profile and token are then saved
        // and the connection preferences loaded.
        if (result.statusCode == 0 && user?.rtaUserData != null) {
            cloudManager.saveProfile(user.rtaUserData, user.userToken)
            cloudManager.loadConnectionPreferences()
            return
        }
        // A UAE Pass uuid without linked account data raises the link exception with that uuid.
        // Any other outcome becomes a ServiceException carrying the status code.
        user?.uaePassUserData?.uuid?.let { throw UaePassLinkRequiredException(it) }
        throw ServiceException(result.statusCode, result.exception)
    }
}
