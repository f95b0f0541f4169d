package de.talnolor.qrscanner

import android.os.Bundle

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import de.talnolor.qrscanner.play.R

import app.core.BarcodeScanner
import app.core.GoogleServices
import app.core.QrScanBaseActivity

import java.util.concurrent.Executors

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class QrScanActivity : QrScanBaseActivity() {
    /**
     * Single background thread, created only on first access.
     */
    private val executor = lazy {
        Executors.newSingleThreadExecutor()
    }

    private val scannerState = BarcodeScanner()
    override val barcodeScanner get() = scannerState

    /**
     * Lazy because the view exists only after setContentView in onCreate.
     */
    private val cameraPreview = lazy {
        findViewById<PreviewView>(R.id.camera_preview)
    }

    /**
     * Resumes with the outcome of the module request. The listeners are bound to this activity, so
     * they are dropped once it stops.
     */
    override suspend fun checkPermission() = suspendCancellableCoroutine<Boolean> { continuation ->
        GoogleServices.instance.requestModule(this)
            .addOnFailureListener(this) { continuation.resume(false) }
            .addOnSuccessListener(this) { continuation.resume(true) }
    }

    override fun startScanner() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor because CameraX requires bindToLifecycle on the
        // main thread.
        cameraProviderFuture.addListener({
            // bind the camera preview once the provider is available
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(cameraPreview.value.surfaceProvider)
            // Clears earlier bindings so a repeated start does not stack preview use cases.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview)
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrscan)
    }

    companion object {
        const val requestCode = 0
    }
}
