package app.core

import android.view.View

/** kind 17: the taxi booking's destination input opens the location search. */
class ScreenClickListener(private val fragment: ExternalLinkTaxiBookingFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.callbackLazy.value.openLocationSearch(false)
    }
}
