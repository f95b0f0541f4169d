/*
 * Picks a camera device implementation by platform level and routes CameraDevice state events
 * through an executor. The constructor decides the implementation once and keeps it in a final
 * field. ExecutingStateCallback turns each of the four state events into a runnable, carrying
 * itself and the device, and hands it to its executor.
 */
package app.core;

import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Handler;

import java.util.concurrent.Executor;

public final class CameraDeviceWrapper {
    public final CameraDeviceImpl deviceImpl;

    /**
     * From API 28 the device is wrapped without the handler; below that, the handler is adapted
     * into an executor for the older implementation.
     */
    public CameraDeviceWrapper(CameraDevice device, Handler handler) {
        if (Build.VERSION.SDK_INT >= 28) {
            deviceImpl = new CameraDeviceImplApi28(device);
        } else {
            deviceImpl = new CameraDeviceImpl(device, new CameraExecutors.HandlerExecutor(handler));
        }
    }


    public static final class ExecutingStateCallback extends CameraDevice.StateCallback {
        public final Executor executor;
        public final CameraDevice.StateCallback callback;

        public ExecutingStateCallback(CameraExecutor executor, CameraDevice.StateCallback callback) {
            this.executor = executor;
            this.callback = callback;
        }

        @Override
        public void onOpened(final CameraDevice camera) {
            executor.execute(new ActionRunnable(3, this, camera));
        }

        @Override
        public void onDisconnected(final CameraDevice camera) {
            executor.execute(new DispatchRunnable2(3, this, camera));
        }

        @Override
        public void onClosed(final CameraDevice device) {
            executor.execute(new TaskRunnable2(6, this, device));
        }

        @Override
        public void onError(final CameraDevice camera, final int error) {
            executor.execute(new ErrorRunnable(this, camera, error, 1));
        }


    }

    public interface ResultCallback {
        void onResult(CameraOutput data) throws CameraException;
    }
}
