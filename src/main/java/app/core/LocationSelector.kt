package app.core

import android.content.Context
import de.talnolor.data.Location
import java.io.IOException

/**
 * Puts the locations picked on a connection request screen into its request: result id 100 is the
 * origin, 200 the destination. [selectedId] is the field that has the focus; a pick moves it to
 * the other field, and a picked location tells the listener, which may then start the search.
 */
class LocationSelector(
    private val context: Context,
    private val requestHolder: RequestHolder<ConnectionRequestParams>,
    private val updateListener: UpdateListener,
) {
    var selectedId = 100

    fun select(location: Location?, resultId: Int) {
        val requestParams = requestHolder.get() ?: ConnectionRequestParams()
        if (resultId == 100) {
            requestParams.origin = location
        } else {
            requestParams.destination = location
        }
        requestHolder.set(requestParams)
        selectedId = if (resultId == 100) 200 else 100
        if (location != null) {
            updateListener.onUpdate()
        }
    }

    /**
     * Reads the request's stops again from the server (LocDetails), so that a request kept since
     * an earlier day carries the stops' current data; a stop the server no longer knows stays as
     * it is.
     */
    fun updateLocationAsync() {
        val requestParams = requestHolder.get() ?: return
        requestParams.origin = requestParams.origin?.let { refresh(it) }
        requestParams.destination = requestParams.destination?.let { refresh(it) }
        requestHolder.set(requestParams)
    }

    private fun refresh(location: Location): Location {
        if (location.type == 98) return location
        return try {
            val requests = LocationHandlerFactory.createLocationHandler(context)
            val result = HciClient(context).execute(requests.createLocDetailsRequest(location, null))
            HciLocationMapper.resolveDetailLocation(result, location, true) ?: location
        } catch (e: IOException) {
            location
        } catch (e: HCIException) {
            location
        }
    }
}
