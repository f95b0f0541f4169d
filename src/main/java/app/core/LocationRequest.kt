package app.core

import android.content.Context
import de.talnolor.hci.model.HCILocMatchInput
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_LocMatch
import de.talnolor.utils.ErrorMessageFormatter
import java.io.IOException

/**
 * One location search on the server: the locations whose name matches the builder's location
 * (HCI LocMatch), best match first, at most the builder's limit; with a location of type 1 only
 * stations. With the builder's mode 2 it is the stops within [NEARBY_DISTANCE_METERS] of the
 * builder's point (HCI LocGeoPos), nearest first. It runs on a thread of its own. Its listener hears the result or the error and then
 * that it is complete; after [cancel] it hears only that it was cancelled.
 */
class LocationRequest(private val context: Context, private val builder: LocationBuilder) {
    private var listener: LocationSearchListener? = null

    @Volatile
    private var canceled = false

    fun setListener(listener: LocationSearchListener?) {
        this.listener = listener
    }

    fun start() {
        Thread { run() }.start()
    }

    fun cancel() {
        if (!canceled) {
            canceled = true
            listener?.onCancel()
        }
    }

    private fun run() {
        val listener = listener ?: return
        try {
            val result = HciClient(context).execute(createRequest())
            val error = TalnolorUtils.getErrorInfo(result, result.svcResL.firstOrNull()?.err)
            if (canceled) return
            if (error != null) listener.onError(error) else listener.onResult(HciLocationMapper.collectNearbyLocations(result, builder.enabled))
        } catch (e: IOException) {
            if (canceled) return
            listener.onError(HciErrorInfo(ErrorMessageFormatter.formatErrorForOutput(context, e).toString()))
        } catch (e: HCIException) {
            if (canceled) return
            listener.onError(HciErrorInfo(e.error, null))
        }
        listener.onComplete()
    }

    private fun createRequest(): HCIRequest {
        val point = builder.geoPoint
        if (builder.mode == 2 && point != null) {
            return StationBoardClient(context).createNearbyStopsRequest(point, NEARBY_DISTANCE_METERS, builder.limit)
        }
        val location = HCILocation()
        location.name = builder.location?.name
        val input = HCILocMatchInput()
        input.field = if (builder.location?.type == 1) "S" else "ALL"
        input.loc = location
        if (builder.limit > 0) {
            input.maxLoc = builder.limit
        }
        val request = HCIServiceRequest_LocMatch()
        request.input = input
        return LocationHandlerFactory.createLocationHandler(context).buildServiceRequest(request, HCIServiceMethod.LOC_MATCH)
    }

    companion object {
        const val NEARBY_DISTANCE_METERS = 1000
    }
}
