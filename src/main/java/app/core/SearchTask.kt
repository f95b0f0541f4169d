package app.core

import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import de.talnolor.data.Location
import de.talnolor.positioning.LocationServiceFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The check before a connection search, under the name that the request screen starts it by. */
typealias ConnectionRequestTask = SearchTask

/**
 * Checks a connection request on its own thread before the search: origin and destination must be
 * set and differ, and a current position is resolved to the device's last fix. The request then
 * goes to the callback's onResult, or the reason it can't be searched to onError. A cancelled task
 * reports nothing.
 */
open class SearchTask(
    private val activity: Activity,
    private val screen: BaseFragment,
    private val viewNavigation: ScreenNavigator,
    private val permissionsRequest: ActivityResultLauncher<Array<String>>?,
    private val requestParams: ConnectionRequestParams,
    private val callback: Callback,
) : Runnable {
    @Volatile
    @JvmField
    var cancelled = false

    /** Told the outcome of the check. */
    interface Callback {
        fun onError(requestParams: ConnectionRequestParams, requestStatus: SearchStatus, location: Location?)

        fun onResult(requestParams: ConnectionRequestParams)
    }

    override fun run() {
        val params = ConnectionRequestParams(requestParams)
        val status = when {
            params.origin == null && params.destination == null -> SearchStatus.INPUT_INCOMPLETE_START_TARGET
            params.origin == null -> SearchStatus.INPUT_INCOMPLETE_START
            params.destination == null -> SearchStatus.INPUT_INCOMPLETE_TARGET
            else -> null
        }
        if (status != null) {
            report { callback.onError(params, status, null) }
            return
        }
        params.origin = resolve(params.origin!!) ?: return report { callback.onError(params, SearchStatus.CURRENT_POSITION_UNKNOWN, params.origin) }
        params.destination = resolve(params.destination!!) ?: return report { callback.onError(params, SearchStatus.CURRENT_POSITION_UNKNOWN, params.destination) }
        if (params.origin!!.createKey() == params.destination!!.createKey()) {
            report { callback.onError(params, SearchStatus.INPUT_EQUIVALENT, params.origin) }
            return
        }
        report { callback.onResult(params) }
    }

    private fun report(action: () -> Unit) {
        if (!cancelled) action()
    }

    /** The location itself, or for the current position (type 98) the device's last fix; null when there is none. */
    private fun resolve(location: Location): Location? {
        if (location.type != 98) return location
        val done = CountDownLatch(1)
        var found: Location? = null
        LocationServiceFactory.getLocationService(activity).getLastLocation { positioning ->
            if (positioning != null) {
                found = Location(location.name, 98, positioning.point, true)
            }
            done.countDown()
        }
        done.await(10, TimeUnit.SECONDS)
        return found
    }
}
