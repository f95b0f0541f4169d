package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.Location
import de.talnolor.qrscanner.base.R

/**
 * A scan for the map: it takes the codes that stand for a location (see Location.fromQrCode), the
 * code of a sharing provider's vehicle or a location id.
 */
class XModeScanHandler(state: ScannerState, owner: LifecycleOwner, private val context: Context) :
    ScanRequest(state, owner) {

    override fun accepts(code: String): Boolean = Location.fromQrCode(code.trim()) != null

    override fun rejection(code: String): Throwable = IllegalArgumentException(context.getString(R.string.haf_qr_invalid))
}
