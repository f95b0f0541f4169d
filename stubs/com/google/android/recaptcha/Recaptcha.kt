package com.google.android.recaptcha

import android.app.Application
import java.util.UUID

/**
 * Stand-in for Google's reCAPTCHA SDK, which no registry that this build reaches serves. A site
 * key gives a client whose tokens name the key, the action and a random id; no key gives a
 * failure, as the SDK does.
 */
object Recaptcha {
    suspend fun getClient(application: Application, siteKey: String, timeout: Long = 10000L): Result<RecaptchaClient> {
        if (siteKey.isEmpty()) {
            return Result.failure(IllegalArgumentException("No reCAPTCHA site key"))
        }
        return Result.success(object : RecaptchaClient {
            override suspend fun execute(action: RecaptchaAction, timeout: Long): Result<String> =
                Result.success("$siteKey.${action.action}.${UUID.randomUUID()}")
        })
    }
}

/**
 * Stand-in for the SDK's client: it gives a token for an action.
 */
interface RecaptchaClient {
    suspend fun execute(action: RecaptchaAction, timeout: Long = 10000L): Result<String>
}

/**
 * Stand-in for the SDK's action names.
 */
class RecaptchaAction private constructor(val action: String) {
    companion object {
        @JvmField
        val SIGNUP = RecaptchaAction("signup")
    }
}
