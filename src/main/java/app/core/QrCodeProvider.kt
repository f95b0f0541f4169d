/*
 * Picks a QR code provider for a scanned code. Factory.create tries PATTERNS in map order and
 * takes the first key whose pattern matches the whole code and that appears in the
 * haf_qr_code_provider array. It then maps that key to a provider class; no match throws
 * IllegalArgumentException.
 */
package app.core

import android.content.Context
import de.talnolor.qrscanner.base.R
import java.util.regex.Pattern

abstract class QrCodeProvider(qrCode: String) {
    abstract fun getIconResId(): Int
    abstract fun getName(context: Context?): String?

    object Factory {
        @JvmStatic
        fun create(context: Context, qrCode: String): QrCodeProvider {
            val availableProviders = context.resources.getStringArray(R.array.haf_qr_code_provider)
            // matches() requires the entire code to fit the pattern, not just a substring.
            val providerName = PATTERNS.entries.firstOrNull { pattern -> pattern.value.matcher(qrCode).matches() && availableProviders.contains(pattern.key) }?.key
            return when (providerName) {
                "tier" -> TierQrProvider(qrCode)
                "nextbike" -> NextbikeQrProvider(qrCode)
                else -> throw IllegalArgumentException("Unknown QrCodeProvider for qr code: $qrCode")
            }
        }
    }

    companion object {
        @JvmField
        val PATTERNS = mapOf(
        Pair("tier", Pattern.compile("https://.*tier.*/[\\w\\d]{8}")),
                Pair("nextbike", Pattern.compile("https?://nxtb.it(?:/b)?/([0-9]{5,})")))
    }
}
