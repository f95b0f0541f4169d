/*
 * Home screen module that pages through take-me-there results in groups of three and keeps them in
 * step with the device position. A location update stores the latest fix, resolves a departure
 * name into departureView when the fix has moved far enough, and then calls refreshResults. Page
 * changes and module refreshes go through refreshResults as well. For each shown result it decides
 * whether the controller loads again or the view is only redrawn. refreshResults does nothing
 * while resultAdapter or the inherited viewPager is null.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.ui.takemethere.view.TakeMeThereResultView;

import app.shared.base.AppConfig;
import app.shared.base.ScreenContext;
import app.shared.data.Stop;
import app.shared.data.TimeStamp;
import app.shared.data.takeme.TakeMeThereController;
import app.shared.home.module.HomeModuleLocationListener;
import app.shared.home.module.HomeModuleRefreshable;
import app.shared.home.module.HomeModuleReloadable;
import app.shared.home.pager.TakeMeResultPagerAdapter;
import app.shared.location.LocationFix;
import app.shared.location.lookup.LocationCallback;
import app.shared.location.lookup.LocationResolver;
import app.shared.ui.takeme.view.ResultViewUpdater;
import app.shared.util.GeoUtils;

public class HomeModuleTakeMeResultView extends HomeModulePagerView implements HomeModuleLocationListener, HomeModuleReloadable, HomeModuleRefreshable, ViewPager.OnPageChangeListener {

    /**
     * Least distance, in GeoUtils.distance units, that a new fix must move from the stored one
     * before the departure name is resolved again; with the default 0, every found fix triggers a
     * resolve because any distance is >= 0.
     */
    public static int locationRefreshDeviation = AppConfig.instance.properties.getInt("HOME_MODUL_TAKEMETHERE_REUSLT_LOCATION_REFRESH_DEVIATION", 0);

    public LocationResolver locationLoader;
    public LocationFix currentLocationInfo;
    public TextView departureView;
    public TakeMeResultPagerAdapter resultAdapter;
    public ScreenContext talnolorContext;

    public HomeModuleTakeMeResultView(Context context) {
        super(context);
    }

    /**
     * Runs onPageChanged first, then refreshes the results of the current page without forcing a
     * reload.
     */
    @Override
    public void c(int i) {
        onPageChanged();
        refreshResults(false);
    }

    @Override
    public void onLocationUpdate(final LocationFix locationInfo, HomeModuleLocationListener.State state, boolean force) {
        if (state == HomeModuleLocationListener.State.FOUND) {

            // Measured against the previous fix before the next line replaces it; with no previous
            // fix the resolve always runs.
            boolean locationRefreshRequired = currentLocationInfo == null || GeoUtils.distance(currentLocationInfo.getPoint(), locationInfo.getPoint()) >= locationRefreshDeviation;

            currentLocationInfo = locationInfo;

            if (force || locationRefreshRequired) {
                // Stores the update time before the resolve starts.
                lastUpdate = new TimeStamp();
                locationLoader.resolve(currentLocationInfo.getPoint(), 98, new LocationCallback(departureView) {
                    @Override
                    public void onResolved(Object departure, Location departureLocation) {
                        // The first argument is cast back to TextView, matching the departureView
                        // handed to the callback constructor.
                        TextView departureTextView = (TextView) departure;
                        String departureStr = departureTextView.getContext().getString(R.string.haf_departure_short);
                        // Label and location name are joined with one space, and the view is made
                        // visible before the text is set.
                        String text = departureStr + " " + departureLocation.getName();
                        departureTextView.setVisibility(VISIBLE);
                        departureTextView.setText(text);
                    }
                });
            }

            // Results are refreshed on every found fix, with force passed through, whether or not
            // the name was resolved again.
            refreshResults(force);
        } else {

            // Clearing the fix makes the next found fix trigger a resolve, since the stored fix is
            // then null.
            currentLocationInfo = null;
            post(new Runnable() {
                @Override
                public void run() {
                    // The text change runs later on the view's queue, so departureView is checked
                    // inside the runnable.
                    if (departureView != null) {
                        departureView.setText(de.talnolor.common.R.string.haf_location_unknown);
                    }
                }
            });
        }
    }

    @Override
    public void a(int i, float v, int i1) {
        // nothing to do here
    }

    @Override
    public void b(int i) {
        // nothing to do here
    }

    /**
     * Reloads or redraws the results on the pager's current page. A result reloads when force is
     * set, when it has no result yet, when the location moved at least locationDeviation from the
     * adapter's last location, or when its first departure lies before the current minute.
     * Otherwise a ResultViewUpdater is posted to redraw it.
     */
    public final void refreshResults(boolean force) {
        if (resultAdapter != null && viewPager != null) {

            int curItem = viewPager.k_3;

            Location departureLocation = null;
            if (currentLocationInfo != null) {
                // The location gets an empty name and only the fix's coordinates.
                departureLocation = new Location("", currentLocationInfo.getX(), currentLocationInfo.getY());
            }

            TakeMeResultPagerAdapter adapter = resultAdapter;
            TimeStamp now = new TimeStamp();
            // cut the current time down to the full minute
            now.setTimeInMillis(now.getTimeInMillis() / 60000L * 60000L);
            // every page shows three results
            int firstIndex = curItem * 3;
            // lastIndex is inclusive, so page 2 covers indexes 6, 7 and 8, cut short by the entry
            // count on the last page.
            int lastIndex = firstIndex + 2;
            Location previousLocation = adapter.lastLocation;
            // A null previous location always counts as a change; a null current location never
            // does, so losing the fix alone forces no reloads.
            boolean locationChanged = previousLocation == null
                    || (departureLocation != null && GeoUtils.distance(previousLocation.getPoint(), departureLocation.getPoint()) >= TakeMeResultPagerAdapter.locationDeviation);
            // Overwritten before any load, even with null, so the next call compares against this
            // call's location.
            adapter.lastLocation = departureLocation;
            for (int index = firstIndex; index <= lastIndex && index < adapter.entries.size(); index++) {
                TakeMeThereResultView view = adapter.resultViews.get(index);
                // Entries without a created view are skipped.
                if (view != null) {
                    TakeMeThereController controller = view.controller;
                    boolean reloaded = false;
                    if (controller.hasResult() && !force && !locationChanged) {
                        // an existing result is only reloaded once its departure has passed
                        Stop stop = controller.connection.getFirstStop();
                        // A real-time departure of -1 or below falls back to the scheduled
                        // departure.
                        int departureTime = stop.getRealTimeDeparture() > -1 ? stop.getRealTimeDeparture() : stop.getScheduledDeparture();
                        TimeStamp departure = new TimeStamp(controller.connection.getServiceDay().getDate(), departureTime);
                        // Because now is cut to the full minute, a result is kept until that
                        // minute is later than its departure.
                        if (now.getTimeValue() > departure.getTimeValue()) {
                            view.controller.load(adapter.parentView.getContext(), view, departureLocation);
                            reloaded = true;
                        }
                    } else {
                        view.controller.load(adapter.parentView.getContext(), view, departureLocation);
                        reloaded = true;
                    }
                    // Results that were not reloaded are still redrawn through a ResultViewUpdater
                    // posted to the view.
                    if (!reloaded) {
                        view.post(new ResultViewUpdater(view));
                    }
                }
            }
        }
    }

    @Override
    public void reloadModule() {
        // Without an adapter there is nothing to reload.
        if (resultAdapter != null) {
            resultAdapter.reload();
        }
    }

    @Override
    public void refreshModule() {
        // Does not force, so only results with no result yet, a passed departure or a moved
        // location reload.
        refreshResults(false);
    }
}
