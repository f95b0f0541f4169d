package app.core

/**
 * Shows the scanner's error dialog (retry or close) when the camera or the decoder fails.
 */
class ScanErrorHandler(private val scanActivity: QrScanBaseActivity) : Function1<Throwable?, Unit> {
    override fun invoke(error: Throwable?) {
        if (error != null && !scanActivity.isFinishing) {
            scanActivity.errorDialog.show()
        }
    }
}
