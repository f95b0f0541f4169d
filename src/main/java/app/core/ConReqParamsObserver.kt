package app.core

import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.android.R

/**
 * Shows the start and destination of the taxi booking's request in its inputs; once it has both,
 * the options screen's request callback searches its connection.
 */
class ConReqParamsObserver(private val fragment: ExternalLinkTaxiBookingFragment) : Observer<ConnectionRequest?> {
    override fun onChanged(value: ConnectionRequest?) {
        val view = fragment.view ?: return
        view.findViewById<TextView>(R.id.text_input_start)?.text = value?.origin?.name
        view.findViewById<TextView>(R.id.text_input_destination)?.text = value?.destination?.name
        if (value?.origin != null && value.destination != null) {
            fragment.callbackLazy.value.requestCallback?.onRequest(value)
        }
    }
}
