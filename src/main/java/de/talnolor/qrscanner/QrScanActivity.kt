package de.talnolor.qrscanner

import android.os.Bundle

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import de.talnolor.qrscanner.play.R

import app.core.BarcodeScanner
import app.core.ProgressVisibilityAction
import app.core.QrScanBaseActivity

import com.google.android.gms.common.GoogleApiAvailability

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

    override val scannerState = BarcodeScanner()
    val barcodeScanner get() = scannerState

    /** Hands each camera frame's luminance plane to the scanner. */
    val qrScanner = ImageAnalysis.Analyzer { image ->
        try {
            val plane = image.planes[0]
            val buffer = plane.buffer
            val luminance = ByteArray(buffer.remaining())
            buffer.get(luminance)
            scannerState.submit(luminance, image.width, image.height, plane.rowStride)
        } finally {
            image.close()
        }
    }

    /**
     * Lazy because the view exists only after setContentView in onCreate.
     */
    private val cameraPreview = lazy {
        requireViewById<PreviewView>(R.id.camera_preview)
    }

    /**
     * Resumes with the outcome of the module request. The listeners are not bound to this activity,
     * so they stay registered while an update screen or dialog has it stopped.
     */
    override suspend fun checkPermission() = suspendCancellableCoroutine<Boolean> { continuation ->
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
            .addOnFailureListener { continuation.resume(false) }
            .addOnSuccessListener { continuation.resume(true) }
    }

    override fun startScanner() {
        // The progress bar shows until the camera runs.
        val progress = ProgressVisibilityAction(this)
        progress(true)
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor because CameraX requires bindToLifecycle on the
        // main thread.
        cameraProviderFuture.addListener({
            // bind the camera preview once the provider is available
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(cameraPreview.value.surfaceProvider)
            // Each frame's luminance plane goes to the decoder; frames that come while one is
            // decoded are dropped.
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            analysis.setAnalyzer(executor.value, qrScanner)
            // A retry after a rejected code starts a fresh scan.
            pendingRequest?.reset()
            // Clears earlier bindings so a repeated start does not stack preview use cases.
            cameraProvider.unbindAll()
            try {
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            } catch (e: RuntimeException) {
                // no back camera, or the camera is in use
                scannerState.failure.value = e
            }
            progress(false)
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrscan)
        lifecycle.addObserver(BarcodeProcessorObserver(scannerState.processor))
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && executor.isInitialized()) {
                executor.value.shutdown()
            }
        })
    }

    companion object {
        const val requestCode = 0
    }
}
