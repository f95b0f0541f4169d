package app.core

import java.security.SecureRandom

object UaePassConfig {
    var settings: UaePassSettings? = null

    /**
     * Missing flags fall back to empty strings.
     */
    val appId = FeatureFlags.instance.getString("DIMP_UAE_PASS_APP_ID") ?: ""
    val clientId = FeatureFlags.instance.getString("DIMP_UAE_PASS_CLIENT_ID") ?: ""
    val clientSecret = FeatureFlags.instance.getString("DIMP_UAE_PASS_CLIENT_SECRET") ?: ""
    val redirectUrl = FeatureFlags.instance.getString("DIMP_UAE_PASS_REDIRECT_URL") ?: ""
    val environment = if (FeatureFlags.instance.getBoolean("DIMP_UAE_PASS_IS_STAGING", false)) UaePassEnv.Staging else UaePassEnv.Production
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
