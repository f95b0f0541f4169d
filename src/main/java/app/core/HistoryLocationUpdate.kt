package app.core

import de.talnolor.data.Location
import java.io.IOException

/**
 * Brings a location that the station finder picked up to date with the server's details
 * (LocDetails) before it is handed on; on a failure the location stays as it is.
 */
class HistoryLocationUpdate(private val screen: LocationSearchFragment, private val location: Location) : () -> Location {
    private val context = screen.requireContext().applicationContext

    override fun invoke(): Location = try {
        val requests = LocationHandlerFactory.createLocationHandler(context)
        val result = HciClient(context).execute(requests.createLocDetailsRequest(location, null))
        HciLocationMapper.resolveDetailLocation(result, location, true) ?: location
    } catch (e: IOException) {
        location
    } catch (e: HCIException) {
        location
    }
}
