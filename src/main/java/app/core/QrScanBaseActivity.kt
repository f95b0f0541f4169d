/*
 * Abstract base activity for QR scanning screens. Subclasses supply the scanner state, the
 * permission check and the scanner start. After creation, the hint text from the intent is shown
 * and a coroutine runs the setup continuation. On destroy, any pending scan request is dropped.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import de.talnolor.qrscanner.base.R
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.launch

abstract class QrScanBaseActivity : ComponentContext() {
    /**
     * Looked up lazily on first access, so it must not be read before the content view is set.
     */
    val progressBar: ProgressBar by lazy {
        requireViewById(R.id.progress_bar)
    }

    var pendingRequest: ScanRequest? = null

    abstract val scannerState: ScannerState

    abstract suspend fun checkPermission(): Boolean

    abstract fun startScanner()

    /**
     * A dialog that cannot be cancelled and shows the intent's error message, or the default
     * invalid-QR text. The positive button restarts the scanner and the negative one closes the
     * activity.
     */
    val errorDialog: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setMessage(intent.getStringExtra("de.talnolor.extras.ERROR_MESSAGE") ?: resources.getText(R.string.haf_qr_invalid))
            .setPositiveButton(R.string.haf_qr_invalid_dialog_positive) { _, _ -> startScanner() }
            .setNegativeButton(R.string.haf_qr_invalid_dialog_negative) { _, _ -> finish() }
            .setCancelable(false)
            .create()
    }

    final override fun onDestroy() {
        super.onDestroy()
        // The pending request is dropped so nothing from the scan flow is kept after destroy.
        pendingRequest = null
    }

    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        findViewById<TextView>(R.id.text_hint)?.apply {
            text = intent.getStringExtra("de.talnolor.extras.HINT_TEXT")
            // The hint view is hidden when the intent carries no hint or an empty one.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        lifecycleScope.launch {
            // Setup runs in lifecycleScope, so it is cancelled when the activity is destroyed.
            QrScanSetupContinuation(this@QrScanBaseActivity).run()
        }
    }

    final override fun onResume() {
        super.onResume()
        AppUtils.setDarkmodeIfAvailable(this)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
