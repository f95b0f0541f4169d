package app.core

import android.content.Context
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.spf.R
import de.talnolor.utils.Text

/**
 * Pauses a push subscription on the push backend for the rest of the day, or resumes it, and
 * keeps the end of the pause on the device.
 */
class PushSubscriptionPauser(private val context: Context) {
    sealed class Result {
        object Success : Result()
        class Error(val message: Text) : Result()
    }

    /**
     * Pauses ([pause]) or resumes the subscription [id]; with [fetchLimit] the pause's end is then
     * read from the backend, else it is cleared.
     */
    suspend fun pause(id: String, pause: Boolean, fetchLimit: Boolean): Result {
        return try {
            PushSubscriptionService.setPaused(context, PushRegistrationHandler.getInstance().getUserId(context), id, pause)
            when (val result = PushPauseStore(PushRepository.instance.dao).pushPauseEndCoroutine(PushPauseManager(context), id, fetchLimit && pause)) {
                is PushPauseManager.Result.Error -> Result.Error(result.message)
                else -> Result.Success
            }
        } catch (e: Exception) {
            Result.Error(Text.FromResource(R.string.haf_error_push_snooze_today_failed))
        }
    }
}
