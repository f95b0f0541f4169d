/*
 * Scans QR codes with the camera and returns the first match as a result. onCreate reads an
 * optional pattern and attaches a surface callback, then starts scanning right away or after the
 * camera permission is granted. startScanning waits for a task: failure finishes the activity,
 * while success builds a QR detector and camera source and gives them to cameraCallback. Each
 * batch of detections either finishes with the first matching code or, through the handler, shows
 * or hides an invalid-code snackbar.
 */
package de.talnolor.qrscanner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import core.common.qrscanner.CameraSurfaceCallback;

import de.talnolor.qrscanner.play.R;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import t.c.a.c.c.d;
import t.c.a.c.g.j.h2;
import t.c.a.c.g.j.v3;
import t.c.a.c.m.c0;
import t.c.a.c.m.h;
import t.c.a.c.m.j;
import t.c.a.c.m.t_2;
import t.c.a.c.m.v_2;

/**
 * Scans QR codes with the camera and returns the first code that matches the optional pattern in
 * the "de.talnolor.extras.QR_CODE" extra.
 */
public class QRScanActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    public SurfaceView cameraPreview;

    public Pattern expectedPattern;

    public Handler handler;

    public CameraSurfaceCallback cameraCallback;
    public Snackbar invalidSnackbar;

    public final void startScanning() {
        // The task's failure listener finishes the activity; its success listener sets up
        // detection.
        h<Void> task = d.d.e(this);
        t.c.a.c.m.d failureListener = new t.c.a.c.m.d() {
            @Override
            public void d(@NonNull Exception exception) {
                finish();
            }
        };
        // register the failure listener bound to this activity's lifecycle
        c0 taskImpl = (c0) task;
        // One executor runs both the failure and the success completions.
        Executor executor = j.a;
        t_2 failureCompletion = new t_2<>(executor, failureListener);
        taskImpl.b.b(failureCompletion);
        c0.a.j(this).k(failureCompletion);
        taskImpl.r();
        t.c.a.c.m.e<Void> successListener = new t.c.a.c.m.e<Void>() {
            @Override
            public void c(Void result) {
                QrDetectionListener qrDetectionListener = new QrDetectionListener();

                Context context = getApplicationContext();
                // A barcode detector restricted to QR codes is created.
                h2 detectorOptions = new h2();
                detectorOptions.f = 256;
                v3 barcodeDetector = new v3(QRScanActivity.this, detectorOptions);
                t.c.a.c.n.d.b barcodeDetectorProcessor = new t.c.a.c.n.d.b(barcodeDetector, null);

                // A detector that is not ready only logs a warning; setup goes on.
                if (!barcodeDetectorProcessor.c.a()) {
                    Log.w("QRScanActivity", "Detector dependencies are not yet available.");
                }

                // attach the QR code listener as the detector's processor
                synchronized (barcodeDetectorProcessor.a) {
                    barcodeDetectorProcessor.b = qrDetectionListener;
                }

                // A camera source is created with the intended image size and parameters.
                t.c.a.c.n.a cameraSource = new t.c.a.c.n.a(null);
                // The application context is checked only here, after the detector is built, so a
                // null context throws inside the success callback.
                if (context == null) {
                    throw new IllegalArgumentException("No context supplied.");
                }
                cameraSource.a = context;
                cameraSource.d = 0;
                cameraSource.h = 640;
                cameraSource.i = 480;
                cameraSource.j = true;
                cameraSource.g = 15.0f;
                cameraSource.m = cameraSource.new b(barcodeDetectorProcessor);
                // The lock on cameraCallback keeps the source assignment and startIfReady
                // together; attaching a second source throws instead of replacing the first.
                synchronized (cameraCallback) {
                    if (cameraCallback.cameraSource != null) {
                        throw new IllegalStateException("Camera already attached");
                    }
                    cameraCallback.cameraSource = cameraSource;
                    cameraCallback.startIfReady();
                }
            }
        };
        v_2 successCompletion = new v_2<>(executor, successListener);
        taskImpl.b.b(successCompletion);
        c0.a.j(this).k(successCompletion);
        taskImpl.r();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrscan);

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the posted snackbar runnables run on the UI thread.
        handler = new Handler();
        // The pattern comes from "de.talnolor.extras.PATTERN"; if it is null, any code is
        // accepted.
        expectedPattern = (Pattern) getIntent().getSerializableExtra("de.talnolor.extras.PATTERN");

        cameraPreview = findViewById(R.id.camera_preview);
        cameraCallback = new CameraSurfaceCallback();
        cameraPreview.getHolder().addCallback(cameraCallback);

        // With the permission, scanning starts now; otherwise request code 111 is used and
        // onRequestPermissionsResult continues.
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (!hasCameraPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 111);
        }

        if (hasCameraPermission) {
            startScanning();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (requestCode == 111) {
            int index = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
            // If the result has no CAMERA entry, as with an interrupted request and empty arrays,
            // or if it is denied, the activity finishes.
            if (index < 0 || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
            startScanning();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public Runnable showInvalidRunnable = new Runnable() {
        @Override
        public void run() {
            // The null check keeps repeated invalid frames from stacking snackbars; only one
            // indefinite snackbar is shown.
            if (invalidSnackbar == null) {
                invalidSnackbar = Snackbar.make(cameraPreview, R.string.haf_qr_invalid, Snackbar.LENGTH_INDEFINITE);
                invalidSnackbar.show();
            }
        }
    };
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (invalidSnackbar != null) {
                invalidSnackbar.b(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL);
                // Clearing the field lets the next invalid frame create a new snackbar.
                invalidSnackbar = null;
            }
        }
    };

    public class QrDetectionListener implements t.c.a.c.n.b.b_2<t.c.a.c.n.d.a> {

        @Override
        public void a(t.c.a.c.n.b.a<t.c.a.c.n.d.a> detections) {
            SparseArray<t.c.a.c.n.d.a> qrCodes = detections.a;

            String qrCodesExtra = "QR-Codes detected!: " + qrCodes;

            boolean validCodeFound = false;

            // The first code that matches wins. Example: codes "A" and "B" with pattern "B" skip
            // "A" and return "B".
            for (int i = 0; i < qrCodes.size(); i++) {
                t.c.a.c.n.d.a qrCode = qrCodes.valueAt(i);
                if (expectedPattern == null || expectedPattern.matcher(qrCode.g).matches()) {
                    setResult(RESULT_OK, new Intent().putExtra("de.talnolor.extras.QR_CODE", qrCode.g));
                    finish();
                    validCodeFound = true;
                    break;
                }
            }

            // codes were found but none matched: show the invalid-code hint
            if (qrCodes.size() > 0 && !validCodeFound) {
                // Clearing the queue cancels a pending dismiss, so the hint stays up while invalid
                // codes keep appearing.
                handler.removeCallbacksAndMessages(null);
                handler.post(showInvalidRunnable);
            } else {
                // hide the invalid-code hint after a short delay
                handler.postDelayed(dismissRunnable, 500);
            }
        }
    }
}
