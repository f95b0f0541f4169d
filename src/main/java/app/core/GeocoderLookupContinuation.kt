/*
 * Turns a point into a named Location by reverse geocoding, with a localized coordinate string as
 * the fallback name. The name is built from the first Geocoder address: street, house number,
 * sub-locality, or the feature name when those are empty, then locality. If all of these are
 * empty, the raw address lines are used. Failures other than cancellation are swallowed, so the
 * default name is kept.
 */
package app.core

import android.location.Geocoder
import de.talnolor.common.R
import de.talnolor.data.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

suspend fun GeocoderLookupContinuation(scope: CoroutineScope, request: PointLocationItem): Location {
    // The default name is formatted from latitude and longitude. It survives whenever the lookup
    // throws, returns null or an empty list, or yields only empty fields.
    var locationName = request.context.getString(R.string.haf_locating_default, request.point.latitude, request.point.longitude)
    try {
        // getFromLocation blocks the calling thread and asks for at most one result.
        @Suppress("DEPRECATION")
        val addresses = Geocoder(request.context).getFromLocation(request.point.latitude, request.point.longitude, 1)
        if (addresses != null) {
            val item = addresses.firstOrNull()
            if (item != null) {
                // Cancellation is checked after the blocking call returns, so a cancelled caller
                // stops before any string is built.
                scope.ensureActive()
                val sb = StringBuilder()
                item.thoroughfare.takeIf { !it.isNullOrEmpty() }?.let { sb.append(item.thoroughfare) }
                // For example, thoroughfare "Main St", subThoroughfare "5", subLocality "Old Town"
                // and locality "Springfield" give "Main St 5, Old Town, Springfield".
                item.subThoroughfare.takeIf { !it.isNullOrEmpty() }?.let {
                    if (sb.isNotEmpty())
                        sb.append(" ")
                    sb.append(item.subThoroughfare)
                }
                item.subLocality.takeIf { !it.isNullOrEmpty() }?.let {
                    if (sb.isNotEmpty())
                        sb.append(", ")
                    sb.append(item.subLocality)
                }
                // The feature name is a fallback only when street, number and sub-locality are all
                // empty. It still comes before the locality.
                if (sb.isEmpty()) {
                    item.featureName.takeIf { !it.isNullOrEmpty() }?.let { sb.append(item.featureName) }
                }
                item.locality.takeIf { !it.isNullOrEmpty() }?.let {
                    if (sb.isNotEmpty())
                        sb.append(", ")
                    sb.append(item.locality)
                }
                // Fallback that appends address lines from index maxAddressLineIndex down to
                // 0, joined by ", ". The range is empty when there are no lines.
                if (sb.isEmpty()) {
                    (item.maxAddressLineIndex downTo 0).forEach { i ->
                        sb.append(item.getAddressLine(i))
                        if (i > 0)
                            sb.append(", ")
                    }
                }
                if (sb.isNotEmpty()) {
                    locationName = sb.toString()
                }
            }
        }
    } catch (exception: Exception) {
        // Cancellation is rethrown so the coroutine stops as requested. Any other error leaves the
        // default name in place.
        if (exception is CancellationException) {
            throw exception
        }
    }
    return Location(
        locationName,
        2,
        request.point,
        isCurrentPosition = request.requestType == 98,
        accuracy = request.accuracy
    )
}
