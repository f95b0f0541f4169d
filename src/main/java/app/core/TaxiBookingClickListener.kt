package app.core

import android.view.View

/** kind 0: the start input opens the location search; 1: "Book" orders the taxi. */
class TaxiBookingClickListener(private val fragment: ExternalLinkTaxiBookingFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.callbackLazy.value.openLocationSearch(true)
            else -> fragment.viewModel.performOrderRequest()
        }
    }
}
