package app.core

import android.widget.Toast
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils

/**
 * Opens what a scanned QR code stands for (see Location.fromQrCode): a stop's location id opens the
 * stop's departures, the code of a sharing provider's vehicle opens the mobility map, which takes
 * vehicle codes, and a web address opens in the browser; any other code is reported as unknown.
 */
class QrCodeRouter(private val activity: HostActivity) {

    /** Whether the code was understood and opened. */
    fun route(code: String?): Boolean {
        val text = code?.trim().orEmpty()
        val location = Location.fromQrCode(text)
        val handled = when {
            location?.provider != null -> try {
                // only the providers that the app offers
                QrCodeProvider.Factory.create(activity, text)
                MainNavigationHandler(activity).showStack("mobilitymap")
                true
            } catch (e: IllegalArgumentException) {
                false
            }
            location != null -> {
                val navigator = activity.screenNavigation
                navigator?.navigate(CurrentLocationFragment.forLocation(location), 7)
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
}
