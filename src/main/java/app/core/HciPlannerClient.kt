package app.core

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes.LocationMapDisplayMode
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIConSectionType
import de.talnolor.hci.model.HCILine
import de.talnolor.hci.model.HCILocMatchInput
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCILocationType
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_LineMatch
import de.talnolor.hci.model.HCIServiceRequest_LocMatch
import de.talnolor.hci.model.HCIServiceRequest_TripSearch
import de.talnolor.hci.model.HCIServiceResult
import de.talnolor.hci.model.HCIServiceResult_LineMatch
import de.talnolor.hci.model.HCIServiceResult_LocMatch
import de.talnolor.hci.model.HCIServiceResult_TripSearch
import java.io.IOException
import java.util.Calendar
import java.util.Date

/**
 * Builds the planner's HCI requests (location match, trip search, line match) with the app's HCI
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
        val res = send(buildServiceRequest(req, HCIServiceMethod.LOC_MATCH)) as HCIServiceResult_LocMatch
        val found = res.match?.locL ?: emptyList()
        return found.filter { it.crd?.x != null && it.crd?.y != null }.map { toLocation(it) }
    }

    /**
     * Connections from origin to destination at the request's time (now when it has none),
     * departing from or arriving by it as the request says.
     */
    @Throws(IOException::class, HCIException::class)
    fun searchConnections(request: ConnectionRequest): List<ConnectionSummary> {
        val origin = request.origin ?: throw IllegalArgumentException("missing origin")
        val destination = request.destination ?: throw IllegalArgumentException("missing destination")
        val time = Date(request.dateTime?.calendar?.timeInMillis ?: System.currentTimeMillis())
        val req = HCIServiceRequest_TripSearch()
        req.depLocL.add(TalnolorUtils.toHciLocation(origin))
        req.arrLocL.add(TalnolorUtils.toHciLocation(destination))
        req.outDate = TalnolorUtils.toDate(time)
        req.outTime = TalnolorUtils.toTime(time)
        req.outFrwd = !request.isArrival
        req.getPasslist = configuration.isPasslistRequestAvailable
        req.getPolyline = false
        val res = send(buildServiceRequest(req, HCIServiceMethod.TRIP_SEARCH)) as HCIServiceResult_TripSearch
        val common = res.common
        return res.outConL.mapNotNull { toSummary(it, common) }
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
        /** An HCI location as the app's location: type, name, coordinates, station number and server id. */
        @JvmStatic
        fun toLocation(hci: HCILocation): Location {
            val type = when (hci.type) {
                HCILocationType.S -> Location.TYPE_STATION
                HCILocationType.A -> Location.TYPE_ADDRESS
                HCILocationType.P -> Location.TYPE_POI
                HCILocationType.HL -> 8
                HCILocationType.MCP -> 9
                else -> 4
            }
            val crd = hci.crd
            val point = if (crd?.x != null && crd.y != null) GeoPoint(crd.y, crd.x) else null
            val stationNumber = hci.extId?.toIntOrNull() ?: -1
            return Location(
                hci.name ?: "", type, point, crd?.z ?: 0, stationNumber, null, hci.dist ?: -1,
                hci.lid, false, null, null, 0, false, -1, emptyList(), null, null, emptyList(),
                emptyList(), null, hci.isFavrbl ?: true, null, null, hci.descr, null,
                LocationMapDisplayMode.COLLAPSED, null, true, false, emptyList(), emptyList(), null,
                null, emptyList()
            )
        }

        /**
         * A found connection for the lists: departure and arrival times from its date and the
         * first and last stop, duration, changes, the lines used and its reconstruction context.
         * A connection without times is left out (null).
         */
        @JvmStatic
        fun toSummary(con: HCIConnection, common: HCICommon?): ConnectionSummary? {
            val date = con.date ?: return null
            val sections = con.secL
            val depStop = con.dep ?: sections.firstOrNull()?.dep
            val arrStop = con.arr ?: sections.lastOrNull()?.arr
            val departure = toMillis(date, depStop?.dTimeR ?: depStop?.dTimeS) ?: return null
            val arrival = toMillis(date, arrStop?.aTimeR ?: arrStop?.aTimeS) ?: return null
            val locations = common?.locL ?: emptyList()
            val products = common?.prodL ?: emptyList()
            val lines = sections
                .filter { it.type == HCIConSectionType.JNY }
                .mapNotNull { sec -> sec.jny?.prodX?.let { products.getOrNull(it)?.name } }
            return ConnectionSummary(
                departure,
                arrival,
                con.chg ?: maxOf(0, lines.size - 1),
                depStop?.locX?.let { locations.getOrNull(it)?.name } ?: "",
                arrStop?.locX?.let { locations.getOrNull(it)?.name } ?: "",
                lines.joinToString(", "),
                con.recon?.ctx ?: con.ctxRecon,
            )
        }

        /**
         * The time of "yyyyMMdd" plus "HHmmss", where a time of 8 digits starts with a day offset
         * ("01003000" is 00:30 on the next day).
         */
        private fun toMillis(date: String, time: String?): Long? {
            if (time == null || date.length != 8 || (time.length != 6 && time.length != 8)) return null
            val days = if (time.length == 8) time.substring(0, 2).toIntOrNull() ?: return null else 0
            val t = time.substring(time.length - 6)
            val cal = Calendar.getInstance()
            cal.clear()
            cal.set(
                date.substring(0, 4).toIntOrNull() ?: return null,
                (date.substring(4, 6).toIntOrNull() ?: return null) - 1,
                date.substring(6, 8).toIntOrNull() ?: return null,
                t.substring(0, 2).toIntOrNull() ?: return null,
                t.substring(2, 4).toIntOrNull() ?: return null,
                t.substring(4, 6).toIntOrNull() ?: return null,
            )
            cal.add(Calendar.DAY_OF_MONTH, days)
            return cal.timeInMillis
        }
    }
}
