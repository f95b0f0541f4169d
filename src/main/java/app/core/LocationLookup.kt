package app.core

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import kotlinx.coroutines.CoroutineScope

/**
 * Names a point: the address that the device's geocoder gives for it, as a location of the
 * request's type (98 for the current position) with the fix's accuracy.
 */
class LocationLookup(
    val context: Context,
    val point: GeoPoint,
    val requestType: Int,
    val accuracy: Int?,
    val provider: String?,
) : suspend (CoroutineScope) -> Location {
    override suspend fun invoke(scope: CoroutineScope): Location = GeocoderLookupContinuation(scope, this)
}

/** The point lookup under the name that the geocoder lookup gives it. */
typealias PointLocationItem = LocationLookup
