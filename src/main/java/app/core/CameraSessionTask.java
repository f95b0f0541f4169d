/*
 * Carries the arguments of one lost-buffer capture event so the event can be run later as a task.
 * When run, it passes them to CaptureCallbackCompat.notifyBufferLost with the forwarder's delegate
 * as the callback.
 */
package app.core;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

public final class CameraSessionTask implements Runnable {
    public final CaptureCallbackAdapter.Forwarder callback;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final Surface surface;
    public final long timestamp;

    @Override // java.lang.Runnable
    public final void run() {
        CaptureCallbackAdapter.Forwarder forwarder = this.callback;
        CameraCaptureSession cameraCaptureSession = this.session;
        CaptureRequest captureRequest = this.request;
        Surface surface = this.surface;
        long timestamp = this.timestamp;
        // All fields are final and set once in the constructor, so the notification uses the
        // session, request, surface and timestamp captured when the task was created.
        CaptureCallbackCompat.notifyBufferLost(forwarder.delegate, cameraCaptureSession, captureRequest, surface, timestamp);
    }

    public CameraSessionTask(CaptureCallbackAdapter.Forwarder callback, CameraCaptureSession session, CaptureRequest request, Surface surface, long timestamp) {
        this.callback = callback;
        this.session = session;
        this.request = request;
        this.surface = surface;
        this.timestamp = timestamp;
    }
}
