/*
 * Turns a reverse lookup runnable's geo point into a Location, asking the location service for one
 * match and falling back to the runnable's location factory when none is returned.
 */
package app.core

import de.talnolor.common.R
import de.talnolor.data.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class ReverseLookupCoroutine(private val runnable: HciReverseLookupRunnable) {
    suspend fun lookup(scope: CoroutineScope): Location {
        // type 98 stands for the current position
        val query = LocationQuery().apply {
            // The query name is the current-position string for type 98, otherwise the coordinates
            // as "latitude, longitude".
            location = Location((if (runnable.type == 98) runnable.context.getString(R.string.haf_current_position) else runnable.geoPoint.latitude.toString() + ", " + runnable.geoPoint.longitude).toString(), 2, runnable.geoPoint, accuracy = runnable.accuracy)
            resultCount = 1
        }
        scope.ensureActive()
        val isCurrentPosition = runnable.type == 98
        val location = ObjectUtils.getLocationService(runnable.context).requestLocations(query).getOrNull()?.firstOrNull()

        // A match is retyped as 2 and keeps the runnable's accuracy only when it is the current
        // position.
        return if(location != null) {
            location.copy(
                type = 2,
                isCurrentPosition = isCurrentPosition,
                accuracy = if(isCurrentPosition) runnable.accuracy else null,
            )
        } else {
            HciReverseLookupRunnable.LocationFactory.create(runnable.context, runnable.geoPoint, runnable.type)
        }
    }
}
