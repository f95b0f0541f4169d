package de.talnolor.firebase.messaging

import android.content.Context
import android.os.Bundle

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.proguard.Keep
import de.talnolor.utils.AppUtils

import app.core.FirebaseAppAccessor
import app.core.KeyedValueProvider

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Class which provides the Firebase Messaging Token to be used as a unique ID for the push service.
 * Might throw an exception in case of error.
 */
@Keep
class MessagingTokenProvider : KeyedValueProvider<String> {

    /**
     * Returned by getKey and used as this provider's key.
     */
    val providerKey = "HAF.KEY_MESSAGING_TOKEN_PROVIDER"

    override fun getKey() = providerKey

    override suspend fun getValue(context: Context, bundle: Bundle): String {

        // in case of library, use registration id of standard implementation
        if (AppUtils.isLibrary()) {
            // Library builds return the push registration id and never query FCM.
            return PushRegistrationHandler.getInstance().getRegistrationId(context)
        }

        // for all other builds, get token from FCM
        return suspendCoroutine {
            val instance = FirebaseMessaging.getInstance(FirebaseAppAccessor.getApp())
            instance.c().addOnCompleteListener(TokenCompleteListener(it))
        }
    }

    class TokenCompleteListener(
        private val continuation: Continuation<String>
    ) : OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            // A null or empty token counts as a failure, so callers never receive an empty string.
            if (task.isSuccessful && task.result?.isNotEmpty() == true) {
                // If task is successful, make sure the result (the token) is not empty
                continuation.resume(task.result as String)
            } else {
                continuation.resumeWithException(Exception("Failed to retrieve FCM token from FirebaseMessaging"))
            }
        }
    }
}
