/*
 * Coroutine body that fetches a reCAPTCHA signup token, stores it in tokenRef and then releases
 * semaphore for the waiting side.
 */
package app.core

import com.google.android.recaptcha.RecaptchaAction
import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class RecaptchaTokenRequest(
    private val tokenRef: Ref.ObjectRef<String>,
    private val recaptcha: RecaptchaHolder,
    private val semaphore: Semaphore,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val client = recaptcha.client.await()
        // a missing client or a failed execution both leave the token null
        tokenRef.element = client?.execute(RecaptchaAction.SIGNUP)?.getOrNull()
        // Released only after the token is written, so whoever acquires it reads tokenRef already
        // set.
        semaphore.release()
    }
}
