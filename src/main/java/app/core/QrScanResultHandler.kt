/*
 * On success, finishes the scan activity with RESULT_OK and the scanned code as an extra. On
 * failure it shows the error dialog, and a null result is ignored.
 */
package app.core

import android.app.Activity
import android.content.Intent

class QrScanResultHandler(private val scanActivity: QrScanBaseActivity) : Function1<Result<String>?, Unit> {
  override fun invoke(result: Result<String>?) {
    result?.also {
      if (!it.isFailure) {
        scanActivity.setResult(Activity.RESULT_OK, Intent().putExtra("de.talnolor.extras.QR_CODE", it.getOrNull()))
        scanActivity.finish()
      } else {
        scanActivity.errorDialog.show()
      }
    }
  }
}
