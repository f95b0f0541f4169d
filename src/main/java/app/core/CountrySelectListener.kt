package app.core

import android.view.View
import de.talnolor.cloud.model.DimpCountry

/**
 * Stands for ClickHandler2 kind 0 until that dispatcher compiles: a country of the country sheet
 * was tapped.
 */
class CountrySelectListener(val target: CountryAdapter, val payload: DimpCountry) : View.OnClickListener {
    override fun onClick(view: View) {
        val adapter = target
        val country = payload

        adapter.listener?.onCountrySelected(country)
    }
}
