package app.core

import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.spf.R
import de.talnolor.utils.Text

/**
 * Stores the end of the push pause for the subscription [id]. If [fetchLimit] is set, the pause limit
 * is requested from the server first.
 */
suspend fun PushPauseStore.pushPauseEndCoroutine(manager: PushPauseManager, id: String, fetchLimit: Boolean): PushPauseManager.Result {
    // An unknown id returns success without storing anything.
    if (!dao.contains(id)) {
        return PushPauseManager.Result.Unit
    }

    val expireDate: DateTime?
    if (fetchLimit) {
        val ids = ArrayList<String>()
        ids.add(id)

        // The service is asked only about this one subscription, so the first entry holds its
        // limit.
        val result = PushSubscriptionService.loadSubscriptions(manager.context, PushRegistrationHandler.getInstance().getUserId(manager.context), ids)
        val limit = result.pushAbos.firstOrNull()?.pauseLimit
        if (limit == null) {
            // If there is no limit, nothing is stored and an error is returned.
            return PushPauseManager.Result.Error(Text.FromResource(R.string.haf_error_push_snooze_today_failed))
        } else {
            expireDate = result.pushAbos.get(0)?.pauseLimit
        }
    } else {
        // Without fetching, the pause end is cleared to null.
        expireDate = null
    }
    dao.setPauseEnd(id, expireDate)
    return PushPauseManager.Result.Unit
}
