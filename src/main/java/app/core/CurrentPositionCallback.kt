package app.core

import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.utils.CurrentPositionLocation

/** Takes the current position that the taxi booking looked up as the start of its request. */
class CurrentPositionCallback(private val fragment: ExternalLinkTaxiBookingFragment) : PermissionResultCallback {
    override fun onPosition(requestCode: Int, position: Any, message: String?) {
        val location = when (position) {
            is Location -> position
            is CurrentPositionLocation -> MapScreen.LocationLoader().toLocation(position.point)
            else -> return
        }
        val holder = fragment.viewModel.conReqParams
        val request = holder.requestParams ?: ConnectionRequest()
        request.origin = location
        holder.requestLiveData.value = request
    }
}
