package app.core

import android.app.Application
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Keeps a location marker on the map up to date from DiMP data while the coroutine is active.
 */
class DimpMapLocationLoader(
    private val dimpData: DimpMapData,
    private val application: Application,
    private val mapViewModel: MapViewModel
) {

    /**
     * Repeatedly calls [TalnolorInternalUtils.addLocationMarker] and then waits [DimpMapData.interval]
     * milliseconds, as long as the coroutine is active. The last location is then removed from the map.
     */
    suspend fun CoroutineScope.load() {
        // Holds the marker last placed, so the removal after the loop targets it; stays null if
        // the loop never runs.
        var currentLocation: Location? = null
        try { while (isActive) {
            // The previous location is handed back in and the returned one replaces it, so each
            // pass works from the latest marker.
            currentLocation =
                TalnolorInternalUtils.addLocationMarker(currentLocation, dimpData, application, mapViewModel)
            delay(dimpData.interval)
        } } finally {
            mapViewModel.removeFromMap(currentLocation)
        }
    }
}
