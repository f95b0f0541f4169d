/*
 * Ties a camera capture session to a future that completes on the first capture start or is
 * cancelled if the sequence aborts. Both outcomes go through pendingCompleter, which is cleared
 * after use. The constructor sets up closeFuture as a pending future only when the CameraQuirk
 * workaround applies. The static factory gathers stage futures and chains session creation after
 * them.
 */
package app.core;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import java.util.ArrayList;
import java.util.List;

public final class CaptureSessionController {
    public final Future2<Void> closeFuture;
    public final boolean supported;
    public final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public final void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            // The field is copied to a local so the null check and the completion act on the same
            // completer. The first capture start completes it with null and clears the field, so
            // later starts do nothing.
            FutureAdapter.Completer<Void> localCompleter = pendingCompleter;
            if (localCompleter != null) {
                localCompleter.set(null);
                pendingCompleter = null;
            }
        }

        @Override
        public final void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
            FutureAdapter.Completer<Void> localCompleter = pendingCompleter;
            if (localCompleter != null) {
                // cancel the pending future and drop the completer's references once it is cancelled
                localCompleter.attemptedSetting = true;
                FutureAdapter.CompletionFuture<Void> future = localCompleter.future;
                if (future != null && future.delegate.cancel(true)) {
                    localCompleter.tag = null;
                    localCompleter.future = null;
                    localCompleter.cancellationFuture = null;
                }
                pendingCompleter = null;
            }
        }
    };

    public FutureAdapter.Completer<Void> pendingCompleter;
    public final Object lock = new Object();
    public boolean closed;

    public CaptureSessionController(WorkaroundList quirk) {
        // supported records whether the workaround list contains CameraQuirk. Only then is
        // closeFuture a pending future; otherwise it is already completed with null.
        if (supported = quirk.contains(CameraQuirk.class)) {
            closeFuture = FutureAdapter.attach(new CallbackAdapter(this, 3));
        } else {
            closeFuture = FutureUtils.immediate(null);
        }
    }

    public static FutureChain createCaptureSession(
            CameraDevice device,
            SessionConfig sessionConfig,
            ContactImageCallback contactImageCallback,
            List listEntry,
            ArrayList arrayList) {
        ArrayList futures = new ArrayList<>();
        // Every element of arrayList must be an EntryDataSnapshotSuccess, or this loop throws
        // ClassCastException.
        for (EntryDataSnapshotSuccess stage : (ArrayList<EntryDataSnapshotSuccess>) arrayList) {
            futures.add(stage.getFuture());
        }
        // The gathered stage futures are combined, and CaptureSessionStep is applied to the result
        // on the direct executor.
        return FutureChain.from(new FutureList<>(new ArrayList<>(futures), false, ExceptionMapper.directExecutor())).transform(new CaptureSessionStep(contactImageCallback, device, sessionConfig, listEntry), ExceptionMapper.directExecutor());
    }

    @FunctionalInterface
    public interface SessionCallback {
    }
}
