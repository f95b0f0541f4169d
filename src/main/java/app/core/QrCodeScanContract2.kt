/*
 * Activity result contract that starts the app's own QR scanner and turns its answer into a
 * Location. createIntent limits the intent to this package and passes the scanner mode plus hint
 * and error texts from resources; parseResult reads the scanned string back.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.content.Context
import androidx.activity.result.contract.ActivityResultContract
import de.talnolor.android.map.R
import de.talnolor.data.Location

class QrCodeScanContract2 : ActivityResultContract<Void?, Location?>() {

    override fun createIntent(activity: Context, input: Void?): Intent {
        return Intent("de.talnolor.actions.QRCODE")
            .setPackage(activity.packageName)
            .putExtra("de.talnolor.extras.QR_SCANNER_MODE", QrCodeScannerMode.X_MODE)
            .putExtra("de.talnolor.extras.HINT_TEXT", activity.getString(R.string.haf_xbook_scan_vehicle_code))
            .putExtra("de.talnolor.extras.ERROR_MESSAGE", activity.getString(R.string.haf_xbook_scan_vehicle_code_failed))
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Location? {
        var qrCode: String? = null
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                qrCode = intent.getStringExtra("de.talnolor.extras.QR_CODE")
            }
            // Every OK result goes to fromQrCode, even when no intent or code came back.
            return Location.fromQrCode(qrCode)
        }
        return null
    }
}
