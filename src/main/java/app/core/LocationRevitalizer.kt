/*
 * Converts named locations into request locations by building a revitalize request, performing it
 * on the IO dispatcher and mapping the result, all wrapped in a Result.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.utils.toFailure
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class LocationRevitalizer(val context: Context) : RevitalizedLocationsProvider {
    override suspend fun revitalizeLocations(locations: Map<String, Location>): Result<List<RequestLocation>> {
        // Empty input returns an empty list at once, with no handler or network work.
        if (locations.isEmpty()) return Result.success(listOf())
        return withContext(Dispatchers.IO) {
            try {
                val handler = LocationHandlerFactory.createLocationHandler(context)
                val hciRequest: HCIRequest = handler.createRevitalizeRequest(locations)
                val requestService = HciRequestService(context)
                val hciResult: HCIResult = requestService.perform(hciRequest)
                Result.success(handler.locationMapper.getRequestLocations(hciResult))
            } catch (e: Throwable) {
                // Cancellation is rethrown so the coroutine actually cancels instead of turning
                // into a failure Result.
                if (e is CancellationException) throw e
                val hciError = e.toRequestError()
                // If the converted error produces no failure, the UNKNOWN error is used, so the
                // result is never a silent success.
                hciError.toFailure() ?: RequestError.HCIErrorInfo.UNKNOWN.toFailure()
            }
        }
    }
}
