package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.talnolor.qrscanner.base.R

/**
 * A scan for the code of a sharing vehicle: a web address (http or https) or a plain vehicle id of
 * letters, digits and dashes. The caller tells the provider from the code.
 */
class XModeScanHandler(state: ScannerState, owner: LifecycleOwner, private val context: Context) :
    ScanRequest(state, owner) {

    override fun accepts(code: String): Boolean = VEHICLE_CODE.matches(code.trim())

    override fun rejection(code: String): Throwable = IllegalArgumentException(context.getString(R.string.haf_qr_invalid))

    companion object {
        private val VEHICLE_CODE = Regex("https?://\\S+|[A-Za-z0-9-]{4,}")
    }
}
