package app.core.util

import android.app.Activity
import app.core.base.map.BaseMapScreen
import core.common.location.request.INeedStationCallback
import de.talnolor.data.Location
import de.talnolor.positioning.LocationServiceFactory

/**
 * Hands the own position, as a location at its point, to the callback under the request code;
 * without a known position the fallback, when there is one.
 */
class AutoLocateTask(
    private val activity: Activity,
    private val screen: BaseMapScreen,
    private val fallback: Location?,
    private val callback: INeedStationCallback,
    private val requestCode: Int
) : Runnable {
    override fun run() {
        LocationServiceFactory.getLocationService(activity)?.getLastLocation { position ->
            val location = position?.point?.let { screen.locationLoader.toLocation(it) } ?: fallback
            if (location != null) {
                callback.onStationReceived(location, requestCode)
            }
        }
    }
}
