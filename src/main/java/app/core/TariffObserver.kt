package app.core

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.core.feature.tariff.TariffDefinition

/** The taxi booking's tariff row shows while the link has a tariff, with the fare of the link's connection. */
class TariffObserver(private val view: View, private val fragment: ExternalLinkTaxiBookingFragment) : Observer<TariffDefinition?> {
    override fun onChanged(value: TariffDefinition?) {
        val row = view.findViewById<TextView>(de.talnolor.android.R.id.text_taxi_tariff) ?: return
        row.visibility = if (value != null) View.VISIBLE else View.GONE
        val connection = fragment.viewModel.externalLink.value?.connection
        val fare = TariffProvider.getTariffs(view.context, connection?.tariff, connection).firstOrNull()
        row.text = fare?.let { view.context.getString(de.talnolor.android.R.string.haf_taxi_tariff_price, it.priceText) }
            ?: view.context.getString(de.talnolor.android.R.string.haf_taxi_tariff)
    }
}
