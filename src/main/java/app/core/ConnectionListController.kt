package app.core

import android.os.Handler
import android.os.Looper
import android.view.View
import de.talnolor.ui.view.CustomListView

/**
 * Base of the lists that show one connection (the details' sections): the activity, the
 * connection, who is told when a section's details were loaded, and the timer that refreshes the
 * connection while auto refresh is on.
 */
abstract class ConnectionListController(
    @JvmField val activity: HostActivity,
    @JvmField val connection: Connection
) : CustomListAdapter() {

    /** Told of the list's events (the details screen). */
    interface Listener

    /** Told when the list wants another connection shown. */
    interface ConnectionChangeListener

    /** Told when a section's details were loaded; the details screen sets its reload listener. */
    @JvmField
    var loadListener: Any? = null

    /** Whether the connection is refreshed on a timer while the list shows. */
    @JvmField
    var autoRefresh = false

    /** Refreshes the connection every [REFRESH_INTERVAL_MS] while set. */
    inner class RefreshTimer : Runnable {
        private val handler = Handler(Looper.getMainLooper())
        @JvmField
        var onRefresh: Runnable? = null

        fun setTimer() {
            handler.removeCallbacks(this)
            handler.postDelayed(this, REFRESH_INTERVAL_MS)
        }

        fun unsetTimer() = handler.removeCallbacks(this)

        override fun run() {
            onRefresh?.run()
            setTimer()
        }
    }

    @JvmField
    val refreshTimer = RefreshTimer()

    /** The view that stands for a row that is not there yet. */
    abstract fun createPlaceholderView(list: CustomListView): View

    companion object {
        const val REFRESH_INTERVAL_MS = 60_000L
    }
}
