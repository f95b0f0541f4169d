/*
 * Turns each emitted event into an alert telling that no connection was found; the emitted value
 * is never read.
 */
package app.core

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

/** kind 18: the taxi booking found no connection for its request. */
class ScreenEventObserver(private val fragment: ExternalLinkTaxiBookingFragment, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // requireContext throws if the fragment is no longer attached when the event arrives.
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(de.talnolor.android.R.string.haf_taxi_error_connection)
            .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
            .show()
    }
}
