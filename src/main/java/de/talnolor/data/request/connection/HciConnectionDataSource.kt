package de.talnolor.data.request.connection

import android.content.Context
import app.core.ConnectionData
import app.core.ConnectionList
import app.core.ConnectionRequest
import app.core.HCIException
import app.core.HciClient
import app.core.HciConfig
import app.core.HciErrorInfo
import app.core.HciServiceBase
import app.core.HciTripRequestOptions
import app.core.LoadResult
import app.core.TalnolorUtils
import app.core.TripSearchRequest
import de.talnolor.hci.model.HCIJourneyFilter
import de.talnolor.hci.model.HCIJourneyFilterMode
import de.talnolor.hci.model.HCIJourneyFilterType
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceResult_TripSearch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Date
import java.util.TimeZone

/**
 * The connection search over HCI: builds the TripSearch request of a connection request (origin,
 * destination, time, departure or arrival, options and products), sends it and reads the found
 * connections with the contexts that page to earlier and later ones.
 */
class HciConnectionDataSource(private val context: Context) : HciServiceBase(
    HciConfig.version(), HciConfig.language(context), HciConfig.auth(), HciConfig.extension(context), HciConfig.client()
) {
    /** The TripSearch request; a scroll context asks for the connections before or after an earlier answer's. */
    fun createSearchRequest(params: ConnectionRequest, scrollContext: String?): HCIRequest {
        val request = TripSearchRequest()
        request.depLocL.add(TalnolorUtils.toHciLocation(params.origin ?: throw IllegalArgumentException("missing origin")))
        request.arrLocL.add(TalnolorUtils.toHciLocation(params.destination ?: throw IllegalArgumentException("missing destination")))
        val time = Date(params.dateTime?.toMillis() ?: System.currentTimeMillis())
        request.outDate = TalnolorUtils.toDate(time)
        request.outTime = TalnolorUtils.toTime(time)
        request.outFrwd = !params.isArrival
        request.ctxScr = scrollContext
        applyOptions(request, params)
        return buildServiceRequest(request, HCIServiceMethod.TRIP_SEARCH)
    }

    /**
     * The parts the configuration asks for, the minimum change time and the most changes the
     * request's options set (a negative count is no limit), and its products ('1' at each product
     * bit) as a PROD filter; no products set means all.
     */
    fun applyOptions(options: HciTripRequestOptions, params: ConnectionRequest) {
        options.setGetPasslist(configuration.isPasslistRequestAvailable)
        options.setGetPolyline(false)
        options.setGetTariff(configuration.isTariffRequestAvailable)
        options.setTrfReq(createTariffRequest())
        options.setGetEco(configuration.isEcoRequestAvailable)
        (params.getOption("minChangeTime", false) as? Number)?.let { options.setMinChgTime(it.toInt()) }
        (params.getOption("maxChangeCount", false) as? Number)?.takeIf { it.toInt() >= 0 }?.let { options.setMaxChg(it.toInt()) }
        val products = params.products
        if (products != null && products.contains('1')) {
            val mask = products.indices.filter { products[it] == '1' }.sumOf { 1 shl it }
            val filter = HCIJourneyFilter()
            filter.type = HCIJourneyFilterType.PROD
            filter.mode = HCIJourneyFilterMode.INC
            filter.value = mask.toString()
            options.jnyFltrL.add(filter)
        }
    }

    /** The connections of the request; an error of the server or the network comes back as the result's error. */
    suspend fun search(params: ConnectionRequest): LoadResult<ConnectionList> = load(params, null)

    /** The connections before those of the list. */
    suspend fun searchEarlier(list: ConnectionList): LoadResult<ConnectionList> = load(list.request, list.earlierContext)

    /** The connections after those of the list. */
    suspend fun searchLater(list: ConnectionList): LoadResult<ConnectionList> = load(list.request, list.laterContext)

    private suspend fun load(params: ConnectionRequest, scrollContext: String?): LoadResult<ConnectionList> =
        withContext(Dispatchers.IO) {
            try {
                LoadResult(readConnections(params, HciClient(context).execute(createSearchRequest(params, scrollContext))), null)
            } catch (e: HCIException) {
                LoadResult(null, HciErrorInfo(e.error, e.message))
            } catch (e: IOException) {
                LoadResult(null, HciErrorInfo(e.message))
            }
        }

    companion object {
        /** The found connections of a TripSearch answer; an error of the answer or its frame throws. */
        @JvmStatic
        fun readConnections(params: ConnectionRequest, result: HCIResult): ConnectionList {
            val frame = result.svcResL.firstOrNull() ?: throw IOException("HCI answer without result")
            TalnolorUtils.getErrorInfo(result, frame.err)?.let { throw HCIException(it) }
            val res = frame.res as? HCIServiceResult_TripSearch ?: throw IOException("no TripSearch result")
            val timeZone = TimeZone.getDefault().id
            val connections = res.outConL.map { ConnectionData("yyyyMMdd", timeZone, it, res.common, null) }
            return ConnectionList(params, connections, res.outCtxScrB, res.outCtxScrF)
        }
    }
}
