package app.core

import android.content.Context
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.notification.registration.PushRegistrationHandler
import kotlin.concurrent.thread

/**
 * Removes push subscriptions: from the push backend and from the device.
 */
class PushUtil(private val context: Context) {
    companion object {
        private lateinit var instance: PushUtil

        @JvmStatic
        fun init(context: Context) {
            instance = PushUtil(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(): PushUtil = instance
    }

    /**
     * Deletes the subscription on the backend, in the background, then on the device; one that the
     * backend no longer knows is deleted on the device too. Without a connection it stays.
     */
    fun unsubscribe(abo: AboReference?) {
        abo ?: return
        thread {
            try {
                PushSubscriptionService.delete(context, PushRegistrationHandler.getInstance().getUserId(context), abo.id)
            } catch (e: HCIException) {
                if (e.error != HCIServiceError.NO_MATCH) return@thread
            } catch (e: Exception) {
                return@thread
            }
            PushRepository.instance.dao.deleteAbo(abo.id)
        }
    }

    /** Deletes the stored subscriptions that ran out, in the background. */
    fun deleteExpired(context: Context) {
        thread {
            val dao = PushRepository.instance.dao
            dao.getAllAbos().filter { it.status == AboReference.Status.EXPIRED }.forEach { dao.deleteAbo(it.id) }
        }
    }

    /** Deletes the unsubscribed subscription from the device, in the background. */
    fun markUnsubscribedAndSave(abo: AboReference?) {
        abo ?: return
        thread { PushRepository.instance.dao.deleteAbo(abo.id) }
    }
}
