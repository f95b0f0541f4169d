/*
 * Turns touch events on a map into long-press callbacks, using the map centre to tell a held
 * finger from a pan.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;

/**
 * MapLongPressHelper helps take care of "MapView's long-press" action handling.
 */

public final class MapLongPressHelper {

    /**
     * Main-looper handler; removeCallbacksAndMessages(null) clears every pending callback on it,
     * not just the long-press one.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public MapView mapView;
    public GeoPoint lastPoint;

    public MapLongPressHelper(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * ACTION_DOWN schedules the listener after the system long-press timeout, and the centre is
     * read again when it fires. A move cancels only when the centre changed, UP or CANCEL always
     * cancels, and any other action with more than one pointer cancels.
     */
    public final void handleTouch(final MotionEvent motionEvent, final MapLongPressListener listener) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(
                    () -> listener.onMapLongPressed(motionEvent,
                            mapView.getMapCenter()),
                    ViewConfiguration.getLongPressTimeout()
            );
            lastPoint = mapView.getMapCenter();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            GeoPoint point = mapView.getMapCenter();
            if (point != null && !point.equals(lastPoint)) {
                handler.removeCallbacksAndMessages(null);
            }
            lastPoint = point;
        } else if ((motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                || (motionEvent.getAction() == MotionEvent.ACTION_UP)) {
            handler.removeCallbacksAndMessages(null);
        } else if (motionEvent.getPointerCount() > 1) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
