package app.core

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.hci.model.HCILocMatchInput
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_LocMatch
import java.io.IOException

/**
 * Builds the planner's HCI requests (location match) with the app's HCI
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
}
