package app.core

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.hci.model.HCILine
import de.talnolor.hci.model.HCILocMatchInput
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_LineMatch
import de.talnolor.hci.model.HCIServiceRequest_LocMatch
import de.talnolor.hci.model.HCIServiceResult
import de.talnolor.hci.model.HCIServiceResult_LineMatch
import java.io.IOException

/**
 * Builds the planner's HCI requests (location match, line match) with the app's HCI
 * settings, sends them through [HciClient] and turns the answers into app data. Every call blocks,
 * so callers run it off the main thread.
 */
class HciPlannerClient(private val context: Context) : HciServiceBase(
    HciConfig.version(),
    HciConfig.language(context),
    HciConfig.auth(),
    HciConfig.extension(context),
    HciConfig.client(),
) {

    /** Locations whose name matches the text, best match first; those without coordinates are dropped. */
    @Throws(IOException::class, HCIException::class)
    fun matchLocations(text: String, maxLocations: Int): List<Location> {
        val loc = HCILocation()
        loc.name = text
        val input = HCILocMatchInput()
        input.field = "S"
        input.loc = loc
        input.maxLoc = maxLocations
        val req = HCIServiceRequest_LocMatch()
        req.input = input
        val result = HciClient(context).execute(buildServiceRequest(req, HCIServiceMethod.LOC_MATCH))
        TalnolorUtils.getErrorInfo(result, result.svcResL.firstOrNull()?.err)?.let { throw HCIException(it) }
        return HciLocationMapper.collectNearbyLocations(result, false)
    }

    /** Lines whose name matches the text, each named (from its product if the line has no name) with its directions. */
    @Throws(IOException::class, HCIException::class)
    fun matchLines(text: String): List<HCILine> {
        val req = HCIServiceRequest_LineMatch()
        req.input = text
        val res = send(buildServiceRequest(req, HCIServiceMethod.LINE_MATCH)) as HCIServiceResult_LineMatch
        val products = res.common?.prodL ?: emptyList()
        for (line in res.lineL) {
            if (line.name.isNullOrEmpty()) {
                line.name = line.prodX?.let { products.getOrNull(it)?.name } ?: line.lineId
            }
        }
        return res.lineL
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

    companion object {
        /**
         * A found connection for the lists: departure and arrival times of its first and last
         * stop, duration, changes, the lines used and its reconstruction context.
         */
        @JvmStatic
        fun toSummary(connection: ConnectionData): ConnectionSummary {
            val day = connection.getDate().toMillis()
            val departure = connection.getDepartureStop()
            val arrival = connection.getArrivalStop()
            val lines = (0 until connection.getSectionCount()).mapNotNull { connection.getSection(it) as? StopConnection }.mapNotNull { it.name }
            return ConnectionSummary(
                day + departure.departureTime * 60000L,
                day + arrival.arrivalTime * 60000L,
                connection.getChangeCount(),
                departure.location.name,
                arrival.location.name,
                lines.joinToString(", "),
                connection.getReconstructionKey(),
            )
        }
    }
}
