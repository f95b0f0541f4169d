/*
 * Keeps one live location on the map and refreshes it on a timer while the lifecycle is resumed.
 * On resume a new Timer runs ReloadTask at once. ReloadTask hands a LoadLocationTask to the view
 * model as a job. That task searches by cacheKey, creates or moves the marker on the UI thread,
 * then schedules the next ReloadTask after refreshInterval. Pausing cancels the timer and removes
 * the marker. The paused flag and refreshTimer are shared between the lifecycle observer and the
 * load tasks, and both lock on this instance to change them.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;

import app.core.map.MapDataConfig;
import app.core.map.MapMarkerOptions;
import app.core.map.MarkerStyle;
import app.core.map.control.MapController;
import app.core.map.data.MapData;
import app.core.map.marker.MapMarker;
import app.core.net.HttpProxy;
import app.core.request.location.search.LocationSearchParams;
import app.core.util.GraphicsUtils;
import app.core.util.IconProvider;
import app.core.util.UiUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import platform.data.location.search.util.LocationSearchUtils;

public class TimedMapData extends MapData {

    /**
     * Only the first location found is kept; later loads just move the marker to their new point.
     */
    public Location liveLocation;
    public MapMarker liveMarker;
    /**
     * Replaced with a fresh Timer on every resume; each task carries the timer it was created for
     * and compares it with this field.
     */
    public Timer refreshTimer;
    public boolean paused;
    public final MapController mapController;
    public MapViewModel viewModel;
    public final String cacheKey;
    public final long refreshInterval;
    public final Location placeholderLocation;

    public TimedMapData(Context context, String[] tags, String cacheKeyBase, String[] cacheKeyExtra, Lifecycle lifecycle,
                        MapViewModel mapViewModel, MapController mapController, MapDataConfig info, long refreshInterval) {
        super(context, info);
        this.mapController = mapController;
        viewModel = mapViewModel;

        // Key layout is each tag followed by "|", then the base, then "|" before each extra.
        // Example: tags {"a","b"}, base "k", extras {"x"} gives "a|b|k|x". A null array adds
        // nothing.
        StringBuilder keyBuilder = new StringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                keyBuilder.append(tag);
                keyBuilder.append("|");
            }
        }
        keyBuilder.append(cacheKeyBase);
        if (cacheKeyExtra != null) {
            for (String extra : cacheKeyExtra) {
                keyBuilder.append("|");
                keyBuilder.append(extra);
            }
        }
        this.cacheKey = keyBuilder.toString();
        this.refreshInterval = refreshInterval;

        // Dummy location at 0/0 used as the reference location of the request
        placeholderLocation = new Location();
        placeholderLocation.setX(0);
        placeholderLocation.setY(0);

        // Refreshing starts only through this observer's ON_RESUME; the constructor schedules
        // nothing itself.
        lifecycle.addObserver(new MapCallback());
    }

    @Override
    public void clearLists() {
        // Fresh vectors are assigned instead of emptying the existing ones.
        items = new Vector<>();
        extraItems = new Vector<>();
    }

    @Override
    public void onInit() {
        // Intentionally empty
    }

    /**
     * Listen for onResume and onPause to properly deal with refreshing the liveLocation.
     */
    public class MapCallback implements LifecycleEventObserver {

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Check for onPause
            if (event == Lifecycle.Event.ON_PAUSE) {
                // Holds the same lock as the reschedule check in LoadLocationTask, so a load that
                // finishes during a pause sees paused set and does not schedule onto the cancelled
                // timer.
                synchronized (TimedMapData.this) {
                    paused = true;
                    refreshTimer.cancel();
                }
                // The marker is removed and liveMarker cleared so the next load after resume
                // builds a new one; liveLocation is kept.
                if (liveLocation != null) {
                    mapController.removeMarker(liveLocation);
                }
                liveMarker = null;
            } else if (event == Lifecycle.Event.ON_RESUME) {
                synchronized (TimedMapData.this) {
                    paused = false;
                    // A cancelled java.util.Timer cannot take new tasks, so each resume needs a
                    // new one; delay 0 loads at once.
                    refreshTimer = new Timer();
                    refreshTimer.schedule(new ReloadTask(), 0);
                }
            }
        }
    }

    public class ReloadTask extends TimerTask {

        /**
         * Captured when the task is built, which happens while refreshTimer is the current timer,
         * so it marks which timer chain this task belongs to.
         */
        private final Timer timer = refreshTimer;

        @Override
        public void run() {
            LoadLocationTask task = new LoadLocationTask();
            task.timer = timer;
            // The search runs as a view model job under the loading notification, not on the timer
            // thread.
            viewModel.postJob(R.string.haf_map_notification_loading_information,
                    task);
        }
    }

    public class LoadLocationTask implements Runnable {

        private Timer timer;

        @Override
        public void run() {
            // A one-key search of type 2, using cacheKey and the placeholder location.
            ArrayList<String> cacheKeys = new ArrayList<String>(1);
            cacheKeys.add(cacheKey);
            LocationSearchParams request = new LocationSearchParams();
            request.type = 2;
            request.keys = cacheKeys;
            request.location = placeholderLocation;

            HttpProxy httpProxy = new HttpProxy(context);
            final Vector<Location> locationList = LocationSearchUtils.search(context, httpProxy, null,
                    request);
            // An empty result leaves the marker as it is, but the reschedule below still runs.
            if (!locationList.isEmpty()) {
                final Location location = locationList.get(0);
                location.setMapSelectable(false);
                UiUtils.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (liveLocation == null) {
                                    liveLocation = location;
                                }

                                // Built once per resume at the livedata marker diameter with the
                                // maximum z-index; the location is selected in the view model only
                                // at creation.
                                if (liveMarker == null) {
                                    int markerSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_livedata_diameter);
                                    IconProvider drawableProvider = new IconProvider(context, location.getIconName());

                                    Bitmap bm = GraphicsUtils.toBitmap(context,
                                            drawableProvider.getDrawable(), markerSize);
                                    MapMarkerOptions opt = new MapMarkerOptions(liveLocation, bm, MarkerStyle.NORMAL);
                                    opt.setZIndex(Integer.MAX_VALUE);
                                    liveMarker = mapController.addMarker(opt);
                                    viewModel.selectDimpLocation(liveLocation);
                                }

                                liveMarker.setPosition(location.getPoint());
                            }
                        });
            }

            // Example: pause cancels timer A, resume starts timer B. A load still holding A sees
            // refreshTimer != A and stops, so only B's chain keeps running.
            synchronized (TimedMapData.this) {
                if (!paused && refreshTimer == timer) {
                    refreshTimer.schedule(new ReloadTask(), refreshInterval);
                }
            }
        }
    }
}
