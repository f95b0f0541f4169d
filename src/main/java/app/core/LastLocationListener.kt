package app.core

import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.utils.AppUtils

/**
 * The device's last known position, from the location service the search is bound to, for the
 * location search's results until a fresh fix arrives.
 */
class LastLocationListener(
    private val screen: LocationSearchFragment,
    private val service: LocationService,
) : LocationService.LastLocationCallback {
    override fun set(positioning: GeoPositioning?) {
        val adapter = screen.adapter ?: return
        if (positioning != null && service.isBound) {
            AppUtils.runOnUiThread(PositionUpdateRunnable(adapter, positioning.point))
        }
    }
}
