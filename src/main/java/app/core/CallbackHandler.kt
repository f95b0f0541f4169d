package app.core

import de.talnolor.cloud.model.DimpCountry
import de.talnolor.dimp.views.DimpMobileNumberInputView

/**
 * Kind 4: the country chosen in the country code sheet becomes the country code of the mobile
 * number input, which tells its listener; the sheet closes.
 */
class CallbackHandler(val kind: Int, val target: Any, val payload: Any) : CountryCallback {
    override fun onCountrySelected(country: DimpCountry) {
        val view = target as DimpMobileNumberInputView
        val sheet = payload as CountryCodeSheet
        val countryCode = "+" + country.prefix
        view.countryCodeSpinner1.setText(countryCode, false)
        view.countryCodeListener?.onFirstCountryCodeSelected(countryCode)
        sheet.dismiss()
    }
}
