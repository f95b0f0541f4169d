/*
 * A Runnable that casts its target by an integer code and does one UI follow-up step: reloading
 * routes, refreshing a timetable, dismissing a progress dialog, switching a list against its empty
 * message, or showing a location service error.
 */
package app.core

import android.app.ProgressDialog
import android.view.View
import de.talnolor.ui.view.EmptyAdapterView
import de.talnolor.utils.CurrentPositionResolver

/**
 * Runs one of several deferred actions on [target], chosen by [kind].
 */
internal class DelayedAction(private val target: Any, private val kind: Int) : Runnable {

    override fun run() {
        // Codes 0 to 3 each expect one fixed target type, and any other code treats the target as
        // a CurrentPositionResolver. A target of another type throws ClassCastException.
        when (kind) {
            0 -> (target as RoutesResult).let {
                if (!it.stopped) {
                    it.loadIfRequired(it.pendingRequest, true)
                }
            }
            1 -> (target as TimetableScreen).refresh()
            2 -> (target as ProgressDialog).dismiss()
            3 -> {
                (target as EmptyAdapterView).let {
                    it.listView.visibility = if (it.hasContent) View.VISIBLE else View.GONE
                    it.emptyMessageView.visibility = if (it.hasContent) View.GONE else View.VISIBLE
                }
            }
            else -> (target as CurrentPositionResolver).let {
                if (!it.cancelled && (it.showErrorDialog || it.handleLocationServiceError)) {
                    LocationServiceDialogs.showLocationServiceErrorDialog(it.activity)
                }
            }
        }
    }
}
