package app.core;

import android.view.MotionEvent;

import de.talnolor.data.GeoPoint;

/** Told by {@link MapLongPressHelper} when the finger rested on the map long enough. */
public interface MapLongPressListener {
    void onMapLongPressed(MotionEvent event, GeoPoint mapCenter);
}
