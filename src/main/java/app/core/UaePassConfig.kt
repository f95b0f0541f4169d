package app.core

import de.talnolor.app.MainConfig
import java.security.SecureRandom

object UaePassConfig {
    var settings: UaePassSettings? = null

    /** The ID hub's endpoints, set when the first login picks the environment. */
    var endpoints: UAEPassConfigurationModel? = null

    const val scope = "urn:uae:digitalid:profile:general"
    const val responseType = "code"
    /** The digital ID app, which takes over the login when it is installed. */
    const val appPackage = "ae.uaepass.mainapp"

    /**
     * Missing flags fall back to empty strings.
     */
    val appId = MainConfig.instance.getString("DIMP_UAE_PASS_APP_ID") ?: ""
    val clientId = MainConfig.instance.getString("DIMP_UAE_PASS_CLIENT_ID") ?: ""
    val clientSecret = MainConfig.instance.getString("DIMP_UAE_PASS_CLIENT_SECRET") ?: ""
    val redirectUrl = MainConfig.instance.getString("DIMP_UAE_PASS_REDIRECT_URL") ?: ""
    val environment = if (MainConfig.instance.getBoolean("DIMP_UAE_PASS_IS_STAGING", false)) UaePassEnv.Staging else UaePassEnv.Production
    /**
     * This gives 24 characters from a 62-character alphabet, built once when the object
     * initializes. nextFloat is below 1, so the index stays within 0..61.
     */
    val salt = buildString {
        val random = SecureRandom()
        while (length < 24) {
            append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"[(random.nextFloat() * 62).toInt()])
        }
    }

    interface UaePassSettings
}
