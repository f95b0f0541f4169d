package app.core

import android.content.Context
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate
import de.talnolor.hci.model.HCISubscrCon
import de.talnolor.hci.model.HCISubscrIntvl
import de.talnolor.notification.registration.PushRegistrationHandler
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.util.Calendar
import kotlin.concurrent.thread

/**
 * Subscribes push subscriptions on the push backend for the screen [owner] and keeps them on the
 * device.
 */
class PushHandler(private val context: Context, private val owner: Any?) {
    /**
     * Creates the subscription on the backend on a background thread; it then gets the backend's
     * id and is stored. The outcome goes to [callback].
     */
    fun register(abo: AboReference, callback: PushCallback) {
        thread {
            try {
                val userId = PushRegistrationHandler.getInstance().getUserId(context)
                abo.id = PushSubscriptionService.create(context, userId, createRequest(abo))
                runBlocking { PushRepository.instance.saveAll(listOf(abo)) }
                callback.onSuccess()
            } catch (e: IOException) {
                callback.onNoNetwork()
            } catch (e: HCIException) {
                callback.onError(e.message)
            }
        }
    }

    /**
     * Saves an edited subscription: a new one is registered as by [register]; one that is stored
     * already is created anew on the backend with the edited settings and takes the old one's
     * place there and on the device.
     */
    fun subscribe(abo: AboReference, callback: PushCallback) {
        if (abo.id.isEmpty()) {
            return register(abo, callback)
        }
        thread {
            try {
                val userId = PushRegistrationHandler.getInstance().getUserId(context)
                val oldId = abo.id
                abo.id = PushSubscriptionService.create(context, userId, createRequest(abo))
                try {
                    PushSubscriptionService.delete(context, userId, oldId)
                } catch (e: HCIException) {
                    // The backend no longer held the old one.
                } catch (e: IOException) {
                    // The old one could not be reached; the edited one takes its place regardless.
                }
                PushRepository.instance.dao.deleteAbo(oldId)
                runBlocking { PushRepository.instance.saveAll(listOf(abo)) }
                callback.onSuccess()
            } catch (e: IOException) {
                callback.onNoNetwork()
            } catch (e: HCIException) {
                callback.onError(e.message)
            }
        }
    }

    /** The backend's form of the subscription: what it watches, on which weekdays, and how to notify. */
    private fun createRequest(abo: AboReference) = HCIServiceRequest_SubscrCreate().apply {
        when (abo) {
            is ConnectionPushAbo -> conSubscr = HCISubscrCon().apply { ctxRecon = abo.connection?.reconstructionKey }
            is IntervalPushAbo -> intvlSubscr = HCISubscrIntvl().apply {
                val request = abo.reqParams
                depLoc = request?.origin?.let { it.remoteId ?: it.name }
                arrLoc = request?.destination?.let { it.remoteId ?: it.name }
                time = request?.dateTime?.let {
                    "%02d%02d00".format(it.getField(Calendar.HOUR_OF_DAY), it.getField(Calendar.MINUTE))
                }
                period = request?.interval
            }
        }
        selectDays = abo.selectedWeekdays.joinToString("") { if (it) "1" else "0" }
        monitorFlags = abo.monitorFlags
        leadTime = abo.notifyLeadTime
        minDelay = abo.notifyInitialDelay
    }
}
