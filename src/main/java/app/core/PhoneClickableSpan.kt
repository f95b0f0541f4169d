/*
 * Makes a span that, when tapped, opens the dialer prefilled with the phone number, but only if
 * AppUtils.isSMSAvailable reports true for the host's context.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import de.talnolor.utils.AppUtils

class PhoneClickableSpan(
    val host: PhoneLinkHost,
    val phoneNumber: String
) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (AppUtils.isSMSAvailable(host.context)) {
            val context: Context = host.context
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:$phoneNumber")
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even if host.context is not an
                // Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            }
            context.startActivity(intent)
        }
    }
}
