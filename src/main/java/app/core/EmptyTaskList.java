/*
 * Overrides the zoom and focus callbacks of CameraStateListener with bodies that throw a
 * NullPointerException when called.
 */
package app.core;

public final class EmptyTaskList extends CameraStateListener {
    @Override
    public final void GetZoomState(ZoomValue zoomValue) {
        throw null;
    }

    @Override
    public final void SetZoomState(ParcelWriter outputParcel) {
        throw null;
    }

    @Override
    public final void SetFocusDepth() {
        throw null;
    }
}
