/*
 * Once permission is granted, finishes QR scanner setup: it picks a scan handler by the intent's
 * mode, wires the handler's result and error to observers, starts the scanner and keeps the
 * handler on the activity. Without permission, the activity finishes.
 */
package app.core

import androidx.lifecycle.Observer

import java.util.regex.Pattern

class QrScanSetupContinuation(private val activity: QrScanBaseActivity) {
    suspend fun run() {
        if (activity.checkPermission()) {

            val pendingRequest = when (activity.intent.getSerializableExtra("de.talnolor.extras.QR_SCANNER_MODE")) {
                QrCodeScannerMode.X_MODE -> XModeScanHandler(activity.scannerState, activity, activity)
                else -> PatternScanHandler(activity.scannerState, activity, activity.intent.getSerializableExtra("de.talnolor.extras.PATTERN") as? Pattern)
            }
            pendingRequest.result.observe(activity, Observer(QrScanResultHandler(activity)))
            pendingRequest.error.observe(activity, Observer(ScanErrorHandler(activity)))


            activity.startScanner()
            activity.pendingRequest = pendingRequest
        } else {
            activity.finish()
        }
    }
}
