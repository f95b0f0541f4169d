package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import de.talnolor.data.Location
import de.talnolor.utils.ErrorMessageFormatter

/**
 * Base of the screens' request logic: the activity and navigator it works in, and the request
 * task that runs (one at a time).
 */
abstract class BaseRequester(
    @JvmField val activity: HostActivity,
    @JvmField val viewNavigation: TalnolorViewNavigation,
) {
    @JvmField
    val context: Context = activity

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /** How long a request runs before its loading state shows (milliseconds). */
    @JvmField
    val loadingDelay = 500L

    @JvmField
    var requestTask: SearchTask? = null

    /** Stops the running request task, whose result is then dropped. */
    fun cancelRequest() {
        requestTask?.cancelled = true
        requestTask = null
    }

    /** A location picked for the field of the result id (100 origin, 200 destination). */
    abstract fun onLocationSelected(locationJson: Location?, resultId: Int)

    /** Hands a checked request on to the callback, or the reason it failed as a text. */
    open class RequestResultHandler(
        private val context: Context,
        private val reiseloesung: Boolean,
        private val callback: RequestCallback,
    ) : SearchTask.Callback {
        override fun onError(requestParams: ConnectionRequestParams, requestStatus: SearchStatus, location: Location?) {
            callback.onRequestFailed(requestParams, ErrorMessageFormatter.formatErrorForOutput(context, requestStatus, location).toString())
        }

        override fun onResult(requestParams: ConnectionRequestParams) {
            callback.dispatchRequest(requestParams, reiseloesung)
        }
    }
}
