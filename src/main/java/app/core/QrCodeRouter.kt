package app.core

import android.widget.Toast
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCILocationType
import de.talnolor.utils.AppUtils

/**
 * Opens what a scanned QR code stands for: a stop's location id (HAFAS form
 * "A=1@O=Name@X=...@Y=...@L=...@") opens the stop's departures, a web address opens in the
 * browser; any other code is reported as unknown.
 */
class QrCodeRouter(private val activity: HostActivity) {

    /** Whether the code was understood and opened. */
    fun route(code: String?): Boolean {
        val text = code?.trim().orEmpty()
        val stop = parseStop(text)
        val handled = when {
            stop != null -> {
                val navigator = activity.screenNavigation
                navigator?.navigate(CurrentLocationFragment.forLocation(HciLocationMapper.convertLocation(null, stop)), 7)
                navigator != null
            }
            text.startsWith("http://", true) || text.startsWith("https://", true) -> AppUtils.viewUrl(activity, text)
            else -> false
        }
        if (!handled && text.isNotEmpty()) {
            Toast.makeText(activity, de.talnolor.common.R.string.haf_qr_unknown_code, Toast.LENGTH_LONG).show()
        }
        return handled
    }

    companion object {
        /**
         * The stop of a HAFAS location id: type A=1 with a name (O) and a station number (L) or
         * coordinates (X, Y in micro-degrees); null for any other text.
         */
        @JvmStatic
        fun parseStop(code: String): HCILocation? {
            if (!code.startsWith("A=1@")) {
                return null
            }
            val fields = code.split('@').mapNotNull { part ->
                val eq = part.indexOf('=')
                if (eq > 0) part.substring(0, eq) to part.substring(eq + 1) else null
            }.toMap()
            val name = fields["O"]?.takeIf { it.isNotBlank() } ?: return null
            val x = fields["X"]?.toIntOrNull()
            val y = fields["Y"]?.toIntOrNull()
            val extId = fields["L"]?.takeIf { it.isNotBlank() }
            if (extId == null && (x == null || y == null)) {
                return null
            }
            return HCILocation().apply {
                lid = code
                type = HCILocationType.S
                this.name = name
                this.extId = extId
                if (x != null && y != null) {
                    crd = HCICoord().apply {
                        this.x = x
                        this.y = y
                    }
                }
            }
        }
    }
}
