/*
 * Runs journey searches against the HCI backend. The handler built once in init turns the search
 * parameters into one of three request kinds, HciClient executes that request, and the handler's
 * parser turns the response into matching journeys. Anything thrown inside search, including the
 * empty-result case, comes back as a failed Result and is not rethrown.
 */
package app.core

import android.content.Context

import de.talnolor.common.R
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.AppUtils
import de.talnolor.utils.toFailure

import kotlinx.coroutines.flow.Flow

class HciJourneyRepository(val context: Context): TransportRepository {
    val journeyHandler: HciJourneyHandler

    init {
        val resources = context.resources
        journeyHandler = HciJourneyHandler(AppUtils.getHciVersion(),
            resources.getString(R.string.haf_config_language_key3),
            HciConfig.auth(),
            HciConfig.extension(context),
            HciConfig.client())
    }

    override fun observeRequest(): Flow<JourneySearchParams>? = null

    override suspend fun search(request: JourneySearchParams): Result<List<MatchingJourney>> {
        return runCatching {
            // The connectivity check runs before any request is built; if toFailure yields a
            // Result, the non-local return hands it straight back from search.
            getConnectionError().toFailure()?.let {
                return it
            }

            // Branch order sets priority: a journey id wins over a train name, which wins over a
            // plain search, so a request carrying both becomes a details request.
            val hciRequest = when {
                request.getJourneyId() != null -> journeyHandler.createJourneyDetailsRequest(request)
                request.trainName != null -> journeyHandler.createJourneyMatchRequest(request)
                else -> journeyHandler.createSearchRequest(request)
            }
            val hciResponse = HciClient(context)
                .execute(hciRequest)

            // An empty parse result is turned into TRAINSEARCH_EMPTY_RESULT, which runCatching
            // captures as a failure.
            journeyHandler.resultParser.parseJourneys(hciResponse).takeIf { it.isNotEmpty() }
                ?: throw RequestErrorException(RequestError.Type.TRAINSEARCH_EMPTY_RESULT, null)
        }
    }

    /**
     * Each call builds a new RequestError: NONE when the device is online, DEVICE_OFFLINE
     * otherwise.
     */
    fun getConnectionError() = RequestError(
        if (AppUtils.isDeviceOnline(context)) RequestError.Type.NONE else RequestError.Type.DEVICE_OFFLINE,
        null,
        null
    )
}
