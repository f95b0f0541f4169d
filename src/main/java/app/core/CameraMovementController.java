/*
 * Turns a ZoomPositionBuilder's settings into a Google Maps camera update and hands it to a
 * CameraCallback. moveCamera handles two cases. When the builder asks for the current position, or
 * holds exactly one bound point, it first requests the last known location and builds the update
 * in that callback. Otherwise it builds a bounds update straight away. Every update is produced by
 * the delegate in CameraUpdates and wrapped in a ValueHolder. A weakly held pendingTask lets the
 * next moveCamera cancel an unfinished location lookup.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.GeoUtils;

import java.lang.ref.WeakReference;

public final class CameraMovementController implements CameraMovement {

    public final ZoomPositionBuilder positionBuilder;

    /**
     * Held through a WeakReference, so this controller alone does not keep the lookup task
     * reachable. get() returns null once the task is cleared or collected.
     */
    public WeakReference<CancelableTask> pendingTask = new WeakReference<>(null);

    public CameraMovementController(ZoomPositionBuilder positionBuilder) {
        this.positionBuilder = positionBuilder;
    }

    @Override
    public final MapAnimationCallback getCallback() {
        return positionBuilder.getCallback();
    }

    @Override
    public final void moveCamera(final Context context, final GeoRect target, final int mapWidth, final int mapHeight, final CameraCallback callback) {

        // Any lookup still tracked from an earlier call is cancelled before a new one starts, so
        // at most one task is tracked at a time.
        CancelableTask task = pendingTask.get();

        if (task != null) {
            task.cancel();
            pendingTask.clear();
        }

        // Only a current-position zoom or exactly one bound point needs a location lookup. Two or
        // more points go straight to createBoundsUpdate, and so do null or empty bounds, which
        // produce a null update.
        if (positionBuilder.zoomCurrentPosition() || (positionBuilder.getBounds() != null && positionBuilder.getBounds().length == 1)) {

            LocationService.LastLocationCallback locationCallback = new LocationService.LastLocationCallback() {
                @Override
                public final void set(GeoPositioning positioning) {
                    LatLng position;
                    // When a position is known but lies outside target, the camera fits target
                    // with zero padding instead of centring on the position.
                    if (positionBuilder.zoomCurrentPosition() && positioning != null) {
                        if (target != null && !GeoUtils.isPointInRect(positioning.getPoint(), target)) {
                            callback.onCameraUpdate(newLatLngBounds(target));
                            return;
                        }
                        GeoPoint pos = positioning.getPoint();
                        position = new LatLng(pos.getLatitude(), pos.getLongitude());
                    } else if (positionBuilder.getBounds() != null && positionBuilder.getBounds().length == 1 && positionBuilder.getBounds()[0] != null) {
                        GeoPoint pos = positionBuilder.getBounds()[0];
                        position = new LatLng(pos.getLatitude(), pos.getLongitude());
                    } else {
                        // Neither a position nor a single point is usable, so this falls back to
                        // createBoundsUpdate, which returns null for fewer than two points.
                        callback.onCameraUpdate(createBoundsUpdate(mapWidth, mapHeight));
                        return;
                    }
                    // Unset bearing, tilt and zoom default to 0. For example, a builder with only
                    // zoom 15 yields CameraPosition(position, 15, 0, 0).
                    float bearing = positionBuilder.getBearing() != null ? positionBuilder.getBearing() : 0.0f;
                    float tilt = positionBuilder.getTilt() != null ? positionBuilder.getTilt() : 0.0f;
                    float zoom = positionBuilder.getZoom() != null ? positionBuilder.getZoom() : 0.0f;

                    CameraPosition cameraPosition = new CameraPosition(position, zoom, tilt, bearing);
                    ValueHolder update;
                    try {
                        CameraUpdateDelegate delegate = CameraUpdates.delegate;
                        Checks.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
                        update = new ValueHolder(delegate.positionUpdate(cameraPosition));
                    } catch (RemoteException e) {
                        // The callback method cannot declare the checked RemoteException, so it is
                        // rethrown unchecked as RemoteCallException.
                        throw new RemoteCallException(e);
                    }
                    callback.onCameraUpdate(update);
                }
            };

            // The task returned by getLastLocation is remembered so the next moveCamera can cancel
            // it.
            this.pendingTask = new WeakReference<>(LocationServiceFactory.getLocationService(context).getLastLocation(locationCallback));
        } else {
            callback.onCameraUpdate(createBoundsUpdate(mapWidth, mapHeight));
        }
    }

    @Override
    public final boolean isAnimated() {
        return positionBuilder.isAnimated();
    }

    /**
     * Returns null unless the builder holds at least two bound points. Otherwise it spans all
     * non-null points: by centring at a fixed zoom when a non-default zoom is set, else by fitting
     * the bounds with padding.
     */
    public final ValueHolder createBoundsUpdate(int mapWidth, int mapHeight) {
        if (positionBuilder.getBounds() != null && positionBuilder.getBounds().length > 1) {
            // Without an explicit padding, 10% of the smaller map side is used. For example, a
            // 1080 by 1920 map gives min(108, 192) = 108 px.
            int padding = positionBuilder.getPadding() != null ? positionBuilder.getPadding() : (int) Math.min(0.1 * mapWidth, 0.1 * mapHeight); // gibt standardPadding zurück in px
            // The extremes start at the int limits so the first non-null point replaces all four.
            double minLat = Integer.MAX_VALUE;
            double minLon = Integer.MAX_VALUE;
            double maxLat = Integer.MIN_VALUE;
            double maxLon = Integer.MIN_VALUE;

            // get corners of view (min max lat/long)
            for (GeoPoint point : positionBuilder.getBounds()) {
                if (point != null) {
                    minLat = Math.min(minLat, point.getLatitude()); // südlich
                    minLon = Math.min(minLon, point.getLongitude()); // westlich
                    maxLat = Math.max(maxLat, point.getLatitude()); // nördlich
                    maxLon = Math.max(maxLon, point.getLongitude()); // östlich
                }
            }
            LatLng southwest = new LatLng(minLat, minLon); // minLat (south), minLon (west)
            LatLng northeast = new LatLng(maxLat, maxLon); // maxLat (north), maxLon (east)
            // A zoom equal to DEFAULT_ZOOM_LEVEL counts as unset and falls through to fitting the
            // bounds with padding.
            if (positionBuilder.getZoom() != null && positionBuilder.getZoom().floatValue() != ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL) { // falls zoom gesetzt

                LatLngBounds rectBound = new LatLngBounds(southwest, northeast);

                // center of the bounds, the east edge shifted by 360 when the bounds cross the antimeridian
                double centerLat = (rectBound.southwest.latitude + rectBound.northeast.latitude) / 2.0;
                double east = rectBound.northeast.longitude;
                double west = rectBound.southwest.longitude;
                double unwrappedEast = !(west <= east) ? east + 360.0 : east;
                LatLng center = new LatLng(centerLat, (unwrappedEast + west) / 2.0);
                float zoom = positionBuilder.getZoom();
                try {
                    CameraUpdateDelegate delegate = CameraUpdates.delegate;
                    Checks.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
                    return new ValueHolder(delegate.centerZoomUpdate(center, zoom));
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
            } else {
                LatLngBounds rectBound = new LatLngBounds(southwest, northeast);
                try {
                    CameraUpdateDelegate delegate = CameraUpdates.delegate;
                    Checks.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
                    return new ValueHolder(delegate.boundsUpdate(rectBound, padding));
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
            }
        }
        return null;
    }

    /**
     * Fits the camera exactly to target with zero padding. The lower latitude and left longitude
     * form the southwest corner; the upper latitude and right longitude form the northeast corner.
     */
    private ValueHolder newLatLngBounds(GeoRect target) {
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(target.getLowerLatitude(), target.getLeftLongitude()),
                new LatLng(target.getUpperLatitude(), target.getRightLongitude())
        );
        try {
            CameraUpdateDelegate delegate = CameraUpdates.delegate;
            Checks.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
            return new ValueHolder(delegate.boundsUpdate(bounds, 0));
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }
}
