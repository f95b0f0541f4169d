package app.core

import android.content.Context
import androidx.lifecycle.MutableLiveData
import de.talnolor.positioning.GeoPositioning

/**
 * Loads locations for a name and publishes them as list items ([results]) with the text that
 * goes with them ([message]: no result, an error), and whether a load runs ([loadingState]). Names
 * shorter than [minQueryLength] are not searched; with [exactMatch] only stations are listed.
 */
abstract class LocationLoader(
    val context: Context,
    val locationType: Int,
    val minQueryLength: Int,
    val exactMatch: Boolean,
    val showEmptyMessage: Boolean,
) {
    val results = MutableLiveData<LocationListItems>()
    val message = MutableLiveData<CharSequence?>()

    /** Whether the last load started runs, for observers on the main thread. */
    val loadingState = MutableLiveData(false)

    private var lastTask: LoaderTask? = null

    /** One load; [cancel] stops it. */
    abstract inner class LoaderTask {
        private var canceled = false

        @Volatile
        private var running = false

        /** Whether this load runs: set when it starts, cleared when it completes, fails or is cancelled. */
        val loading: Boolean
            get() = running

        fun setLoading(loading: Boolean) {
            running = loading
            if (loading) lastTask = this
            if (lastTask === this) loadingState.postValue(loading)
        }

        abstract fun loadName(name: String, positioning: GeoPositioning?)

        /** Stops the load; false when it was stopped already. */
        open fun cancel(): Boolean {
            if (canceled) return false
            canceled = true
            return true
        }
    }
}
