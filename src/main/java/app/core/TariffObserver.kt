package app.core

import android.view.View
import androidx.lifecycle.Observer
import app.core.feature.tariff.TariffDefinition

/** The taxi booking's tariff row shows while the link has a tariff. */
class TariffObserver(private val view: View, private val fragment: ExternalLinkTaxiBookingFragment) : Observer<TariffDefinition?> {
    override fun onChanged(value: TariffDefinition?) {
        view.findViewById<View>(de.talnolor.android.R.id.text_taxi_tariff)?.visibility = if (value != null) View.VISIBLE else View.GONE
    }
}
