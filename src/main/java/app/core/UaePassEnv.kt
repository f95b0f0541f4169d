package app.core

/**
 * The environment of the UAE PASS digital ID: staging or production, each with its own hosts.
 */
sealed class UaePassEnv {
    object Staging : UaePassEnv()
    object Production : UaePassEnv()
}

/** The environment that a login runs in. */
class UaePassEnvironmentConfig(val environment: UaePassEnv)

/** The language of the ID hub's pages. */
enum class UiLanguage(val value: String) {
    EN("en"),
    AR("ar")
}

/**
 * A login at the ID hub: who asks (client id, redirect URI), for what (scope, acr values, response
 * type), in which language; [state] comes back with the result.
 */
class UaePassRequest(
    val environment: UaePassEnv,
    val clientId: String,
    val redirectUri: String,
    val scope: String,
    val acrValues: String,
    val responseType: String,
    val uiLocales: UiLanguage
) {
    val state: String = UaePassConfig.salt
    /** The scheme and hosts under which the digital ID app hands the result back to this app. */
    val callbackScheme = "talnolor"
    val successHost = "uaepass.success"
    val failureHost = "uaepass.failure"
}

/** Told the outcome of a login at the ID hub: its code, or the error. */
interface UaePassCallback {
    fun onLoginResult(code: String?, error: String?)
}

/** Told what the ID hub's page returned to the redirect URI. */
interface LoginResultListener {
    fun onLoginResult(code: String?, state: String, error: String?)
}

/** Kept for a login that has to be asked again. */
class LoginRetryCallback(val request: Any)

/** The digital ID is not linked to an account yet; [uaePassId] can be linked after a login. */
class UaePassLinkRequiredException(val uaePassId: String) : Exception("UAE PASS not linked")

/** A text of the ID hub in English and Arabic. */
data class LocalizedDescription(@JsonName("en") val en: String?, @JsonName("ar") val ar: String?)
