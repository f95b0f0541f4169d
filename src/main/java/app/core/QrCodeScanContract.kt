/*
 * Activity result contract for QR scanning: it launches an intent limited to this app's package in
 * simple scanner mode and returns the scanned code string, or null when the result isn't OK or no
 * intent came back.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class QrCodeScanContract : ActivityResultContract<Void?, String?>() {

    override fun createIntent(
        context: Context,
        input: Void?
    ): Intent = Intent("de.talnolor.actions.QRCODE")
        .setPackage(context.packageName)
        .putExtra("de.talnolor.extras.QR_SCANNER_MODE", QrCodeScannerMode.SIMPLE)

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): String? = when {
        resultCode == Activity.RESULT_OK && intent != null -> intent.getStringExtra("de.talnolor.extras.QR_CODE")
        else -> null
    }
}
