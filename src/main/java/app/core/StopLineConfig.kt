package app.core

import android.content.Context
import de.talnolor.data.Stop
import de.talnolor.utils.StyledLineResourceProvider

/**
 * What one stop row of the details list shows: the stop, its line's look, whether its arrival
 * and/or departure time shows, whether it is a walk's stop, and the lists of its messages and
 * location information.
 */
class StopLineConfig(
    @JvmField val context: Context,
    @JvmField val stop: Stop,
    @JvmField val resources: StyledLineResourceProvider,
    @JvmField val showArrival: Boolean,
    @JvmField val showDeparture: Boolean,
    @JvmField val showPlatformOnly: Boolean,
    @JvmField val isWalk: Boolean,
    @JvmField val messages: CustomListAdapter?,
    @JvmField val extraInfo: Any?,
    @JvmField val locationInfo: LocationInfoAdapter?,
    @JvmField val listener: Any?
) {
    /** Whether the stop begins or ends the whole trip. */
    @JvmField
    var isEndpoint: Boolean = false
}
