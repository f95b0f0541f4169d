package app.core

import android.content.Context
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_EventSearch
import de.talnolor.hci.model.HCIServiceResult
import de.talnolor.hci.model.HCIServiceResult_EventSearch
import java.io.IOException
import java.util.Date

/**
 * Builds the HCI EventSearch request with the app's HCI settings, sends it through [HciClient] and
 * reads the answer into event entries. Calls block, so callers run them off the main thread.
 */
class EventSearchClient(private val context: Context) : HciServiceBase(
    HciConfig.version(),
    HciConfig.language(context),
    HciConfig.auth(),
    HciConfig.extension(context),
    HciConfig.client(),
) {

    /**
     * The events on the day of [date], earliest first. Occurrences the answer describes
     * inconsistently (bad indices or dates) are left out.
     */
    @Throws(IOException::class, HCIException::class)
    fun searchEvents(date: Date): List<EventEntry> {
        val req = HCIServiceRequest_EventSearch()
        req.date = TalnolorUtils.toDate(date)
        val res = send(buildServiceRequest(req, HCIServiceMethod.EVENT_SEARCH)) as HCIServiceResult_EventSearch
        val entries = ArrayList<EventEntry>()
        for (index in res.evtLocL.indices) {
            val occurrence = res.evtLocL[index]
            if (occurrence.eventX == null || occurrence.locX == null) {
                continue
            }
            try {
                entries.add(EventSearchItem(res, index, null))
            } catch (e: IllegalArgumentException) {
                // skipped: the occurrence does not match the common data
            } catch (e: IndexOutOfBoundsException) {
                // skipped: eventX or locX outside the common lists
            }
        }
        entries.sortBy { it.time.toMillis() }
        return entries
    }

    /** Sends one request with one frame and gives that frame's result, or throws its error. */
    private fun send(request: HCIRequest): HCIServiceResult {
        val result = HciClient(context).execute(request)
        val frame = result.svcResL.firstOrNull() ?: throw IOException("HCI answer without result")
        if (frame.err != null && frame.err != HCIServiceError.OK) {
            throw HCIException(frame.err, frame.errTxtOut ?: frame.errTxt)
        }
        return frame.res ?: throw IOException("HCI answer without result for " + frame.meth)
    }
}
