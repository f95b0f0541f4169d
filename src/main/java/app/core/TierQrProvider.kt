package app.core

import android.content.Context
import de.talnolor.qrscanner.base.R

/** The code of a TIER e-scooter. */
class TierQrProvider(qrCode: String) : QrCodeProvider(qrCode) {
    override fun getIconResId(): Int = R.drawable.haf_qr_provider_tier

    override fun getName(context: Context?): String? = context?.getString(R.string.haf_qr_provider_tier)
}
