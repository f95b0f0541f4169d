/*
 * Observer for an expandable map screen whose job is picked by mode. Mode 0 reacts to camera
 * moves, deciding whether to look up the new map center or reset the center marker; mode 1 shows
 * or hides the center marker; any other mode rebuilds the start and end pin lists. It reads and
 * writes screen and view-model state, including the last center, the last zoom and the skip flag.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.ui.view.RequestScreenMapInputLayout;
import de.talnolor.utils.CoreUtilsKt;

import java.util.List;

public final class MapStateObserver implements ValueObserver {
    public final int mode;
    public final ExpandableMapScreen screen;

    public MapStateObserver(ExpandableMapScreen expandableMapScreen, int i) {
        this.mode = i;
        this.screen = expandableMapScreen;
    }

    @Override
    public final void onChanged(Object obj) {
        // True when this camera event should trigger a lookup at the new center.
        boolean z;
        int i = this.mode;
        ExpandableMapScreen expandableMapScreen = this.screen;
        switch (i) {
            case 0:
                CameraEvent cameraEvent = (CameraEvent) obj;
                // No lookup unless the camera is following and this update was not marked to be
                // skipped.
                if (!CoreUtilsKt.isItTrue((Boolean) expandableMapScreen.getViewModel().isCameraFollowing.getValue()) || expandableMapScreen.getViewModel().skipNextCameraUpdate) {
                    z = false;
                } else {
                    MapLayerState mapLayerState = expandableMapScreen.inputLayout.layerState;
                    // Only layer mode 2 with a sub-mode other than 1 allows a lookup.
                    if (mapLayerState.mode != 2 || (mapLayerState.subMode == 1)) {
                        z = false;
                    } else {
                        if (cameraEvent.getZoom() != null) {
                            GeoPoint center = cameraEvent.getCenter();
                            float zoom = cameraEvent.getZoom();
                            // The last accepted zoom is kept in dragOffset next to centerPoint.
                            GeoPoint geoPoint = expandableMapScreen.centerPoint;
                            // Only a noticeable camera move counts as a new position
                            boolean z2 = true;
                            // With no earlier center or no new one, the move always counts.
                            if (geoPoint != null && center != null) {
                                float abs = Math.abs(geoPoint.getLatitudeE6() - center.getLatitudeE6());
                                float abs2 = Math.abs(expandableMapScreen.centerPoint.getLongitudeE6() - center.getLongitudeE6());
                                float abs3 = Math.abs(zoom - expandableMapScreen.dragOffset);
                                // Latitude and longitude differences are in E6 units: moving from
                                // 52000000 to 52000001 gives 1, which is not above 1, so with
                                // equal zoom no lookup follows. A zoom change above 0.0001 counts
                                // on its own.
                                if (!(abs > 1.0f) && !(abs2 > 1.0f) && !(abs3 > 1.0E-4d)) {
                                    z2 = false;
                                }
                            }
                            // A lookup also needs no pending location and an interactive input
                            // layout.
                            z = z2 && expandableMapScreen.getViewModel().pendingLocation.getValue() == null && expandableMapScreen.inputLayout.interactive;
                        } else {
                            z = false;
                        }
                    }
                }
                if (!z || cameraEvent.getZoom() == null) {
                    // Every rejected event resets the center marker, including events rejected
                    // only by the follow flag or the skip flag.
                    expandableMapScreen.inputLayout.resetCenter();
                } else {
                    expandableMapScreen.centerPoint = cameraEvent.getCenter();
                    expandableMapScreen.dragOffset = cameraEvent.getZoom();
                    GeoPoint centerPoint = expandableMapScreen.centerPoint;
                    // The pending-location check is repeated while holding the screen's lock, just
                    // before fetching.
                    synchronized (expandableMapScreen) {
                        if (expandableMapScreen.getViewModel().pendingLocation.getValue() == null) {
                            expandableMapScreen.fetchPoint(centerPoint, true);
                        }
                    }
                }
                // Cleared after every camera event, so a skip covers only one event.
                expandableMapScreen.getViewModel().skipNextCameraUpdate = false;
                return;
            case 1:
                // A true value shows the marker, false hides it.
                expandableMapScreen.inputLayout.setHideCenterMarker(!((Boolean) obj).booleanValue());
                return;
            default:
                List<PinPair> list = (List) obj;
                MapLayerState mapLayerState2 = expandableMapScreen.inputLayout.layerState;
                // Both lists are cleared first, so they mirror only the latest list and an empty
                // list leaves no pins; entry i of starts and of ends come from the same pair.
                mapLayerState2.starts.clear();
                mapLayerState2.ends.clear();
                for (PinPair pinPair : list) {
                    RequestScreenMapInputLayout requestScreenMapInputLayout = expandableMapScreen.inputLayout;
                    PinPoint pinPoint = pinPair.start;
                    PinPoint pinPoint2 = pinPair.end;
                    MapLayerState mapLayerState3 = requestScreenMapInputLayout.layerState;
                    mapLayerState3.starts.add(pinPoint);
                    mapLayerState3.ends.add(pinPoint2);
                }
                return;
        }
    }
}
