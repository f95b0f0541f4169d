package app.core

import android.content.Context
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate
import de.talnolor.hci.model.HCIServiceRequest_SubscrDelete
import de.talnolor.hci.model.HCIServiceRequest_SubscrSearch
import de.talnolor.hci.model.HCIServiceRequest_SubscrStatus
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserCreate
import de.talnolor.hci.model.HCIServiceResult
import de.talnolor.hci.model.HCIServiceResult_SubscrCreate
import de.talnolor.hci.model.HCIServiceResult_SubscrSearch
import de.talnolor.hci.model.HCIServiceResult_SubscrUserCreate
import java.io.IOException

/**
 * The push subscriptions on the push backend (the HCI Subscription methods): users, creating,
 * listing, pausing and deleting subscriptions. Calls block and throw [IOException] or
 * [HCIException]; callers run them off the main thread.
 */
object PushSubscriptionService {
    /** A subscription as the backend keeps it. */
    class PushAbo(val id: String, val status: AboReference.Status, val pauseLimit: DateTime?)

    class Result(val pushAbos: List<PushAbo?>)

    private class Client(context: Context) : HciServiceBase(
        HciConfig.version(), HciConfig.language(context), HciConfig.auth(), HciConfig.extension(context), HciConfig.client()
    ) {
        private val client = HciClient(context)

        fun send(req: HCIServiceRequest, meth: HCIServiceMethod): HCIServiceResult {
            val frame = client.execute(buildServiceRequest(req, meth)).svcResL.firstOrNull()
                ?: throw IOException("HCI answer without result")
            if (frame.err != null && frame.err != HCIServiceError.OK) {
                throw HCIException(frame.err, frame.errTxtOut ?: frame.errTxt)
            }
            return frame.res ?: throw IOException("HCI answer without result for " + frame.meth)
        }
    }

    /** Registers a new user and gives its id. */
    @JvmStatic
    fun registerUser(context: Context): String =
        (Client(context).send(HCIServiceRequest_SubscrUserCreate(), HCIServiceMethod.SUBSCR_USER_CREATE) as HCIServiceResult_SubscrUserCreate).userId

    /** Creates the subscription of the request for [userId] and gives its id. */
    @JvmStatic
    fun create(context: Context, userId: String, request: HCIServiceRequest_SubscrCreate): String {
        request.userId = userId
        return (Client(context).send(request, HCIServiceMethod.SUBSCR_CREATE) as HCIServiceResult_SubscrCreate).subscrId
    }

    /** The user's subscriptions with these ids that the backend holds, or all of them when [ids] is null. */
    @JvmStatic
    fun loadSubscriptions(context: Context, userId: String, ids: List<String>?): Result {
        val res = Client(context).send(HCIServiceRequest_SubscrSearch().apply { this.userId = userId }, HCIServiceMethod.SUBSCR_SEARCH)
        return Result((res as HCIServiceResult_SubscrSearch).subscrL.orEmpty().filter { ids == null || it.subscrId in ids }.map {
            val status = AboReference.Status.values().firstOrNull { status -> status.name == it.status } ?: AboReference.Status.INVALID
            PushAbo(it.subscrId, status, it.pauseLimit?.let { limit -> DateTime.parse(limit) })
        })
    }

    /** Pauses the subscription for the rest of the day, or resumes it. */
    @JvmStatic
    fun setPaused(context: Context, userId: String, id: String, paused: Boolean) {
        Client(context).send(HCIServiceRequest_SubscrStatus().apply {
            this.userId = userId
            subscrId = id
            status = if (paused) "PAUSED" else "ACTIVE"
        }, HCIServiceMethod.SUBSCR_STATUS)
    }

    @JvmStatic
    fun delete(context: Context, userId: String, id: String) {
        Client(context).send(HCIServiceRequest_SubscrDelete().apply {
            this.userId = userId
            subscrId = id
        }, HCIServiceMethod.SUBSCR_DELETE)
    }
}
