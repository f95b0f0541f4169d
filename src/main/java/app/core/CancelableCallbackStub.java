/*
 * Binder stub for a cancelable map callback. It handles two transaction codes the same way: it
 * runs the move task's completion action, informs the optional animation callback, notifies the
 * map component of a camera change, and writes an empty success reply.
 */
package app.core;

import android.os.Parcel;

import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.MapAnimationCallback;

public abstract class CancelableCallbackStub extends StubBinder {
    public CancelableCallbackStub() {
        super("com.google.android.gms.maps.internal.ICancelableCallback", 2);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Codes 1 and 2 run identical steps. The instance must be a CancelableCallbackProxy whose
        // callback is a FinishCallback, or the casts throw.
        if (code == 1) {
            GoogleMapComponent.CameraMoveTask.FinishCallback finishCallback = (GoogleMapComponent.CameraMoveTask.FinishCallback) ((CancelableCallbackProxy) this).callback;
            MapAnimationCallback callback = finishCallback.animationCallback;
            finishCallback.moveTask.onDone.run();
            // The animation callback is optional; a null one is skipped, but the camera-change
            // notice still follows.
            if (callback != null) {
                callback.animationFinished();
            }
            finishCallback.moveTask.component.notifyCameraChange();
            reply.writeNoException();
            return true;
        } else if (code != 2) {
            return false;
        } else {
            GoogleMapComponent.CameraMoveTask.FinishCallback finishCallback = (GoogleMapComponent.CameraMoveTask.FinishCallback) ((CancelableCallbackProxy) this).callback;
            MapAnimationCallback callback = finishCallback.animationCallback;
            finishCallback.moveTask.onDone.run();
            if (callback != null) {
                callback.animationFinished();
            }
            finishCallback.moveTask.component.notifyCameraChange();
            reply.writeNoException();
            return true;
        }
    }
}
