/*
 * Finishes the pending future of a CameraRequestControl when the capture it asked for completes.
 * For each completed capture, the request tag must be an AttributeMap whose "Camera2CameraControl"
 * entry equals the pending completer's hashCode.
 */
package app.core;

import android.hardware.camera2.TotalCaptureResult;

public final class CaptureCallback implements CameraSessionHolder.ResultCallback {
    public final CameraRequestControl camera2Control;

    public CaptureCallback(CameraRequestControl camera2Control) {
        this.camera2Control = camera2Control;
    }

    @Override
    public final boolean onCaptureCompleted(TotalCaptureResult totalCaptureResult) {
        CameraRequestControl control = this.camera2Control;
        if (control.pendingCompleter != null) {
            Object tag = totalCaptureResult.getRequest().getTag();
            if (tag instanceof AttributeMap) {
                AttributeMap attributes = (AttributeMap) tag;
                Integer requestId = (Integer) attributes.getValue("Camera2CameraControl");
                // only the result of the request issued for the pending completer finishes it
                if (requestId != null && requestId.equals(control.pendingCompleter.hashCode())) {
                    final FutureCallbacks.Resolver<Void> completer = control.pendingCompleter;
                    // The field is cleared before resolve runs, so any later result finds no
                    // pending completer.
                    control.pendingCompleter = null;

                    if (completer != null) {
                        completer.resolve((Void) null);
                    }
                }
            }
        }

        return false;
    }
}
