/*
 * Completes a pending future once a capture result matches the expected value. matchesCapture asks
 * CameraSessionHolder whether the TotalCaptureResult matches the stored timeoutNanos value. On a
 * match it sets the future's result to null and returns true; otherwise it only returns false.
 */
package app.core;

import android.hardware.camera2.TotalCaptureResult;

public final class CaptureCompletionListener implements CameraSessionHolder.CaptureResultListener {
    public final long timeoutNanos;
    public final FutureAdapter.ResultSetter callback;

    public CaptureCompletionListener(long nanos, FutureAdapter.ResultSetter jobCompleter) {
        this.timeoutNanos = nanos;
        this.callback = jobCompleter;
    }

    @Override
    public final boolean matchesCapture(TotalCaptureResult totalCaptureResult) {

        long expected = timeoutNanos;
        FutureAdapter.ResultSetter completer = callback;
        boolean matches = CameraSessionHolder.isCaptureMatching(totalCaptureResult, expected);
        if (matches) {
            completer.set(null);
        }
        return matches;
    }
}
