/*
 * Static helper that invokes onCameraAccessPrioritiesChanged on the given camera availability
 * callback, passing no camera details.
 */
package app.core;

import android.hardware.camera2.CameraManager;

public final class CameraAccessCompat {
    public static void notifyAccessPriorityChanged(CameraManager.AvailabilityCallback availabilityCallback) {
        availabilityCallback.onCameraAccessPrioritiesChanged();
    }
}
