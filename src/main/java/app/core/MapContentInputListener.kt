package app.core

import core.common.location.request.INeedStationCallback
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.view.DefaultMapContent

/** The location picked in the map's location search is selected on the map, in its flyout. */
class MapContentInputListener(
    private val content: DefaultMapContent,
    private val owner: MapLifecycleOwner,
    private val model: MapViewModel
) : INeedStationCallback {
    override fun onStationReceived(station: Location, requestCode: Int) {
        model.select(station, true)
    }
}
