/*
 * Gives a nextbike QR code its provider icon and, when a context is given, its localized name;
 * without a context the name is null.
 */
package app.core

import android.content.Context
import de.talnolor.qrscanner.base.R

/** The code of a nextbike bicycle. */
class NextbikeQrProvider(qrCode: String) : QrCodeProvider(qrCode) {
    override fun getIconResId(): Int = R.drawable.haf_qr_provider_nextbike

    override fun getName(context: Context?): String? = context?.getString(R.string.haf_qr_provider_nextbike)
}
