package app.core

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.data.ExternalLink

/** Shows the duration of the connection that the taxi booking's link was offered for. */
class ExternalLinkObserver(
    private val fragment: ExternalLinkTaxiBookingFragment,
    private val startInputView: TextView?,
    private val destinationInputView: TextView?,
    private val view: View
) : Observer<ExternalLink?> {
    override fun onChanged(value: ExternalLink?) {
        val connection = value?.connection ?: return
        view.findViewById<TextView>(de.talnolor.spf.R.id.text_connection_duration)?.text =
            fragment.getString(de.talnolor.android.R.string.haf_taxi_duration, connection.duration)
    }
}
