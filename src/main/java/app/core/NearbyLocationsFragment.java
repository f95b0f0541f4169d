/*
 * Drives the nearby-locations screen through its lifecycle: onAttach reads the start location and
 * obtains the location service, onCreateView wires the list, empty view, swipe refresh and
 * permission button, and onResume starts a position request that onPause cancels. Each fix
 * reaching NearbyLocationListener becomes a current-position Location that replaces the stored one
 * and starts a new nearby search, cancelling any search still held. Errors and timeouts are handed
 * to the UI thread as error runnables.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationRequestConstraint;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.ui.view.RecyclerViewWithEmptyView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

/**
 * Screen listing locations near the current position. From each resume it follows the position
 * and searches around each fix; swipe-to-refresh also triggers a refresh.
 */
public class NearbyLocationsFragment extends Screen {

    public static final int DEFAULT_VALUE = 0;
    public final NearbyLocationsAdapter adapter = new NearbyLocationsAdapter();
    public RecyclerViewWithEmptyView resultList;
    public EmptyAdapterView emptyView;
    public SwipeRefreshLayout refreshLayout;
    public View permissionContainer;
    public LocationService locationService;
    public Location location;
    /**
     * The search started for the most recent fix; it is cancelled and cleared on pause and
     * cancelled when a newer fix replaces it.
     */
    public LocationRequest activeRequest;
    /**
     * Built during field initialisation, before the constructor body runs, so the constructor can
     * add the constraint and timing to it; its listener is bound to this fragment.
     */
    public final LocationServiceRequest locationServiceRequest = new LocationServiceRequest(new NearbyLocationListener());

    public NearbyLocationsFragment() {
        this.locationServiceRequest.addConstraint(LocationRequestConstraint.INSTANCE);
        // Later fixes update the list; without a first fix in 10 s the list says so.
        this.locationServiceRequest.setInterval(30000).setTimeout(10000);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // requireArguments throws IllegalStateException when the fragment has no arguments; each
        // later fix overwrites this value.
        location = ParcelUtilsKt.getLocation(requireArguments(), "ARG_LOCATION_KEY");

        adapter.itemListener = new NearbyLocationItemListener(this);
        initializedOnAttach = true;
        // Must be set before onResume, because requestNearbyLocations calls it without a null
        // check; onAttach precedes onResume in the fragment lifecycle.
        locationService = LocationServiceFactory.getLocationService(requireContext());
    }

    @Override
    @SuppressLint("WrongViewCast")
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_nearby_locations, container, false);

        emptyView = root.findViewById(de.talnolor.spf.R.id.view_nearby_locations_empty);
        emptyView.setProgressMode(false);

        resultList = root.findViewById(de.talnolor.spf.R.id.result_list);
        resultList.setHasFixedSize(true);
        resultList.setHideRecyclerViewWhenEmpty(false);
        resultList.setEmptyView(emptyView);
        resultList.setAdapter(adapter);

        refreshLayout = root.findViewById(de.talnolor.spf.R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new NearbySwipeRefresher(this));
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(refreshLayout);

        permissionContainer = root.findViewById(de.talnolor.spf.R.id.container_permission_message);
        View permissionsButton = permissionContainer.findViewById(de.talnolor.spf.R.id.button_settings_permissions);
        // The settings button is looked up inside the permission container and may be absent, so
        // the listener is set only when it exists.
        if (permissionsButton != null) {
            permissionsButton.setOnClickListener(new PermissionSettingsClickListener(getContext()));
        }

        // Observing with the view lifecycle owner stops delivery once this view is destroyed, so a
        // recreated view registers its own observer.
        History.getLocationHistory().getLiveItems().observe(getViewLifecycleOwner(), new ChangeObserver(this, 28));

        return root;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Stops position updates while paused; onResume starts them again through
        // requestNearbyLocations.
        if (locationService != null && locationServiceRequest != null) {
            locationService.cancelRequest(locationServiceRequest);
        }
        if (activeRequest != null) {
            activeRequest.cancel();
            activeRequest = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        requestNearbyLocations();
    }

    /**
     * Posted via runOnUiThread so callers such as onLocationFound need not be on the UI thread.
     */
    public final void showLoading(boolean responsible) {
        AppUtils.runOnUiThread(new CaseRunnable(3, this, responsible));
    }

    public final void requestNearbyLocations() {
        AppUtils.runOnUiThread(new ToggleRunnable(3, this, false));

        // The spinner shows while the user pulls to refresh or nothing is listed yet: refreshing
        // with 5 items gives true, 5 items and not refreshing gives false, an empty adapter gives
        // true.
        boolean showLoadingSpinner = (refreshLayout != null && refreshLayout.isRefreshing()) || adapter == null || adapter.getItemCount() == 0;
        showLoading(showLoadingSpinner);

        locationService.requestLocation(locationServiceRequest);
    }

    public final class NearbyLocationListener implements ILocationServiceListener {
        public final NearbyLocationsFragment fragment = NearbyLocationsFragment.this;

        @Override
        public final void onError(ErrorType errorType) {
            AppUtils.runOnUiThread(new NearbyLocationErrorRunnable(24, this, errorType));
        }

        @Override
        public final void onLocationFound(GeoPositioning geoPositioning) {
            NearbyLocationsFragment fragment = NearbyLocationsFragment.this;

            Location.Builder locationBuilder = new Location.Builder();
            locationBuilder.type = 98;
            locationBuilder.setCoordinates(geoPositioning.getLatitude(), geoPositioning.getLongitude());
            locationBuilder.currentPosition = true;
            locationBuilder.accuracyInMeters = LocationUtils.getAccuracyInMeters(geoPositioning);

            fragment.location = locationBuilder.build();
            Integer accuracyInMeters = LocationUtils.getAccuracyInMeters(geoPositioning);
            fragment.showLoading(true);

            LocationBuilder requestBuilder = new LocationBuilder();
            Location location = requestBuilder.location = fragment.location;
            requestBuilder.mode = 2;
            requestBuilder.geoPoint = location.getGeoPoint();
            requestBuilder.accuracy = accuracyInMeters;
            requestBuilder.limit = -1;
            requestBuilder.enabled = false;

            LocationRequest locationRequest = new LocationRequest(ObjectUtils.fromContext(fragment.requireContext()), requestBuilder);
            // The previous search is cancelled before its reference is overwritten, since
            // afterwards neither this code nor onPause could reach it.
            if (fragment.activeRequest != null) {
                fragment.activeRequest.cancel();
            }
            fragment.activeRequest = locationRequest;

            locationRequest.setListener(new NearbyLocationsResultListener(fragment));
            fragment.activeRequest.start();
        }

        @Override
        public final void onTimeout() {
            // Runs when no fix arrives within the timeout set in the constructor; the message is
            // loaded from resources and shown on the UI thread.
            AppUtils.runOnUiThread(new NearbyLocationErrorRunnable(23, fragment, fragment.requireContext().getString(de.talnolor.android.R.string.haf_position_signal_lost)));
        }
    }

    /**
     * Static, so it holds only the Context it is given rather than the fragment.
     */
    public static final class PermissionSettingsClickListener implements View.OnClickListener {
        public final Context context;

        public PermissionSettingsClickListener(Context context) {
            this.context = context;
        }

        @Override
        public final void onClick(View v) {
            AppUtils.openSystemPermissionSettingsForApp(context);
        }
    }
}
