/*
 * Callback that shows a connection result's date in the given TextView, then passes the result to
 * the host's view model.
 */
package app.core

import android.widget.TextView
import kotlin.jvm.internal.Lambda

class DateLabelBinder(
        private val host: BookingDetailsFragment,
        private val dateView: TextView,
) : Lambda<Unit>(1), (ConnectionResult?) -> Unit {
    override fun invoke(value: ConnectionResult?) {
        // A null result, details or date reaches setBookingDateText as null.
        host.setBookingDateText(dateView, value?.details?.date)
        host.viewModel().setResult(value)
    }
}
