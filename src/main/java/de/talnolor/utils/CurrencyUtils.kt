package de.talnolor.utils

import android.content.Context

import java.text.NumberFormat
import java.util.Locale

/**
 * Create a string containing the given fare and the [currency] consistent with its language.
 *
 *
 * Default maximumFractionDigits is 0
 *
 * @param fare the fare to display
 * @param currency the currency of the fare
 * @param alwaysShowFractionDigits input of `true` will set the minimumFractionDigits to 2
 *
 * @return a formatted string
 */
@JvmOverloads
fun Context.getCurrencyString(fare: Int, currency: String?, resourcePrefix: String = "haf_currency_", alwaysShowFractionDigits: Boolean = false): String {
    val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    // Fare is in hundredths: 1250 becomes 12.5 and prints "12.50", while 1200 becomes 12 and
    // prints "12" unless fraction digits are forced.
    val formattedFare = fare / 100.0f
    if (formattedFare % 1 > 0 || alwaysShowFractionDigits) {
        numberFormat.minimumFractionDigits = 2
    } else {
        numberFormat.maximumFractionDigits = 0
    }

    // A negative fare leaves the amount empty, so only the currency part is returned.
    var faresStr = if (formattedFare >= 0) numberFormat.format(formattedFare) else ""
    if (currency != null) {
        // use currency name from resources if there is one
        try {
            // The key is the prefix plus the upper-cased code, e.g. "haf_currency_EUR"; the found
            // string gets the amount as its format argument.
            val res = resources.getIdentifier(resourcePrefix + currency.uppercase(Locale.ROOT), "string", packageName)
            if (res != 0) {
                faresStr = getString(res, faresStr)
            } else {
                faresStr = "$faresStr $currency"
            }
        } catch (ignored: Throwable) {
            // in case our resource is broken we should not crash
            faresStr = "$faresStr $currency"
        }
    }

    return faresStr
}
