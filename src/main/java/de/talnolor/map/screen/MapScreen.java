package de.talnolor.map.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.core.BaseFragment;
import app.core.ConfigFlags;
import app.core.FlyoutExpandObserver;
import app.core.LocationFlyout;
import app.core.MapConfigurationCallback;
import app.core.MapDataAddListener;
import app.core.MapDataHolder;
import app.core.MapDataStyling;
import app.core.MapModeLayer;
import app.core.MainStackPreferences;
import app.core.MapScreenChangeListener;
import app.core.MapScreenObserver;
import app.core.MapTileLayerManager;
import app.core.RemoveMapDataAction;
import app.core.TileLayerAdder;
import de.talnolor.android.map.R;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.flyout.Flyout;
import de.talnolor.maps.flyout.FlyoutHostObserver;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.maps.view.DefaultMapContent;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.ObserveEventKt;
import kotlinx.coroutines.Job;

/**
 * A screen with a full map: it shows the map configuration named in its arguments on the app's
 * own map component and keeps the map in line with its {@link MapViewModel}: the tile layers of
 * the map mode, the map data, the selected location, camera moves and the own position. It also
 * hosts the flyout the view model asks for.
 */
public class MapScreen extends BaseFragment {

    /** The screen's title; none keeps the title of the navigation entry. */
    public static final String ARG_TITLE = "de.talnolor.map.ARG_TITLE";
    /** Milliseconds between position updates while the map shows. */
    private static final int POSITION_INTERVAL_MS = 5000;
    /** The selected location is marked apart from the same location in other map data. */
    private static final MapDataStyling SELECTION_STYLING = new MapDataStyling(true, LocationParamsType.NORMAL);

    public static Bundle createArguments(String configName) {
        return createArguments(configName, true, true, 0);
    }

    /**
     * The arguments of a map screen (and of its view model): the configuration name, whether the
     * map first zooms to the own position, whether flyouts show details and which buttons a
     * simple flyout has.
     */
    public static Bundle createArguments(String configName, boolean zoomInitiallyOnCurrentPosition,
                                         boolean detailedFlyout, int simpleFlyoutButtonMask) {
        Bundle args = new Bundle();
        args.putString(MapViewModel.ARG_CONFIG_NAME, configName);
        args.putBoolean(MapViewModel.ARG_HAS_INIT_ZOOM, zoomInitiallyOnCurrentPosition);
        args.putBoolean(MapViewModel.ARG_DETAILED_FLYOUT, detailedFlyout);
        args.putInt(MapViewModel.ARG_SIMPLE_FLYOUT_BUTTON_MASK, simpleFlyoutButtonMask);
        return args;
    }

    /**
     * The arguments of a map screen whose view model is the one of the scope, shared with the
     * other screens of that scope, which put on the map what it shows.
     */
    public static Bundle createArguments(String configName, String scope, int simpleFlyoutButtonMask) {
        Bundle args = createArguments(configName, false, true, simpleFlyoutButtonMask);
        args.putString(MapViewModel.ARG_VIEWMODEL_SCOPE, scope);
        return args;
    }

    /** The arguments of the map screens that other screens create. */
    public static final class MapScreenFactory {
        /** {@link #createArguments(String, String, int)}: a map of the scope, not zoomed first to the own position. */
        public static Bundle createBundleWithDefaults(String configName, String scope, int simpleFlyoutButtonMask) {
            return createArguments(configName, scope, simpleFlyoutButtonMask);
        }
    }

    public static MapScreen create(String configName) {
        return create(configName, true, true, 0);
    }

    public static MapScreen create(String configName, boolean zoomInitiallyOnCurrentPosition,
                                   boolean detailedFlyout, int simpleFlyoutButtonMask) {
        MapScreen screen = new MapScreen();
        screen.setArguments(createArguments(configName, zoomInitiallyOnCurrentPosition, detailedFlyout, simpleFlyoutButtonMask));
        return screen;
    }

    public static MapScreen newInstance(String configName) {
        return create(configName);
    }

    /** How the screen treats the camera; subclasses change it before the map shows. */
    public static final class MapConfig {
        /** Each new fix of the own position moves the camera onto it. */
        public boolean followLocation = true;
    }

    /**
     * Turns map points into locations for the selection. While a lookup runs, currentRequest is
     * set and new center points are dropped.
     */
    public static final class LocationLoader {
        public Job currentRequest;

        /** A coordinate location at the point, named by its coordinates. */
        public Location toLocation(GeoPoint point) {
            String name = String.format(Locale.US, "%.5f, %.5f", point.getLatitude(), point.getLongitude());
            return Location.fromString("A=4@O=" + name + "@X=" + point.getLongitudeE6() + "@Y=" + point.getLatitudeE6() + "@");
        }
    }

    private MapViewModel mapViewModel;
    private MapConfiguration configuration;
    /** The map fragment, null while the screen has no view. */
    public MapComponent mapView;
    public BasicMapContent mapContent;
    /** The flyout the view model asked for, null while none shows. */
    private Flyout flyout;
    public View topContainer;
    public Job pendingJob;
    public final LocationLoader locationLoader = new LocationLoader();
    public MapTileLayerManager tileLayerManager;

    private final MapConfig mapConfig = new MapConfig();
    private RelativeLayout noticeLayout;
    private FlyoutFrame flyoutContainer;
    private FlyoutHostObserver flyoutObserver;
    private final Set<MapDataHolder> shownData = new HashSet<>();
    private Location selectedLocation;
    private ActivityResultLauncher<String[]> permissionLauncher;
    private boolean permissionAsked;
    private LocationServiceRequest positionRequest;
    private boolean zoomedToPosition;

    public MapViewModel getMapViewModel() {
        return mapViewModel;
    }

    public MapViewModel getViewModel() {
        return mapViewModel;
    }

    /** The views laid over the map; none by default. */
    public BasicMapContent getMapContent() {
        return mapContent != null ? mapContent : new DefaultMapContent(requireContext());
    }

    public MapComponent getMapComponent() {
        return mapView;
    }

    public MapConfig getMapConfig() {
        return mapConfig;
    }

    public MapConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(MapConfiguration configuration) {
        this.configuration = configuration;
    }

    public Flyout getFlyout() {
        return flyout;
    }

    /** The camera permission's request that opens the QR scanner when granted: the main activity's. */
    public ActivityResultLauncher<String[]> getQrCodeScannerLauncher() {
        return ((MainStackPreferences) requireActivity()).permissionLauncher;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapViewModel = MapViewModel.forScreen(requireActivity(), this);
        keepBackgrounds = true;
        String title = requireArguments().getString(ARG_TITLE);
        if (title != null) {
            setTitle(title);
        }
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            if (isStarted()) {
                startPositionUpdates();
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.haf_screen_map, container, false);
        topContainer = root.findViewById(R.id.haf_map_top_container);
        noticeLayout = root.findViewById(R.id.haf_map_content);
        flyoutContainer = new FlyoutFrame(inflater.getContext());
        root.addView(flyoutContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MapComponent component = (MapComponent) getChildFragmentManager().findFragmentById(R.id.haf_map_component_container);
        if (component == null) {
            component = new HaconMapComponent();
            getChildFragmentManager().beginTransaction().replace(R.id.haf_map_component_container, component).commitNow();
        }
        component.setCallback(new MapCallback());
        mapView = component;
        mapContent = getMapContent();
        if (mapContent != null) {
            ViewUtils.stripFromParent(mapContent);
            noticeLayout.addView(mapContent, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mapContent.bind(getViewLifecycleOwner(), getChildFragmentManager(), mapViewModel, ConfigFlags.getViewNavigator(this));
        }
        shownData.clear();
        // A new map shows no layers yet, so the active mode is drawn again.
        mapViewModel.setActiveMapModeLayer(null);
        observeMapEvents();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.setCallback(null);
        }
        if (flyoutObserver != null) {
            getViewLifecycleOwner().getLifecycle().removeObserver(flyoutObserver);
            flyoutObserver = null;
        }
        if (flyout != null) {
            ViewUtils.stripFromParent(flyout);
        }
        mapView = null;
        mapContent = null;
        tileLayerManager = null;
        flyoutContainer = null;
        noticeLayout = null;
        topContainer = null;
        shownData.clear();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        startPositionUpdates();
    }

    @Override
    public void onStop() {
        stopPositionUpdates();
        super.onStop();
    }

    private boolean isStarted() {
        return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
    }

    /** Binds the screen to its view model; subclasses add their own observers after this one's. */
    public void observeMapEvents() {
        LifecycleOwner owner = getViewLifecycleOwner();
        mapViewModel.getMapConfiguration().observe(owner, new MapConfigurationCallback(this)::invoke);
        mapViewModel.getMapModeChange().observe(owner, change -> {
            if (change != null) {
                showMapMode(change.getMapMode());
            }
        });
        ObserveEventKt.observeEvent(mapViewModel.getZoomPositionEvent(), owner, new MapScreenObserver(this, 3));
        ObserveEventKt.observeEvent(mapViewModel.getBookTaxiEvent(), owner, new MapScreenObserver(this, 0));
        ObserveEventKt.observeEvent(mapViewModel.getOpenListEvent(), owner, new FlyoutExpandObserver(this));
        ObserveEventKt.observeEvent(mapViewModel.getQrCodeEvent(), owner, new MapScreenChangeListener(this, 0));
        // A preview of the map tells what it shows, as the screen showing it sets it.
        mapViewModel.getPreviewMapContentDescription().observe(owner, description -> requireView().setContentDescription(description));
        mapViewModel.getCurrentPositionLive().observe(owner, point -> {
            if (mapView != null) {
                mapView.setCurrentPosition(point);
            }
        });
        mapViewModel.getSelectedLocation().observe(owner, selection -> {
            if (selectedLocation != null) {
                mapViewModel.removeFromMap(selectedLocation, SELECTION_STYLING);
            }
            selectedLocation = selection != null ? selection.getLocation() : null;
            if (selection != null) {
                mapViewModel.addToMapAsync(selection.getLocation(), SELECTION_STYLING);
                if (selection.getZoomToLocation()) {
                    mapViewModel.zoom(selection.getLocation(), selection.getZoomValue(), true);
                }
                if (selection.getShowInFlyout()) {
                    Flyout locationFlyout = flyout != null ? flyout : new Flyout(requireContext(), null);
                    // An open panel takes the location in place: shown animated, it would hide first and the
                    // sliding panel makes itself invisible after the hidden state that brings the new one in.
                    locationFlyout.show(new LocationFlyout(requireContext(), selection.getLocation()), Flyout.FlyoutState.COLLAPSED, false);
                    if (locationFlyout != flyout) {
                        mapViewModel.showFlyout(locationFlyout, true, null);
                    }
                }
            }
        });
        mapViewModel.getFlyoutViewProvider().observe(owner, request -> {
            showFlyout(request != null ? request.getFlyout() : null);
            if (request != null && request.getExpanded() != null) {
                if (request.getExpanded()) {
                    request.getFlyout().expand();
                } else {
                    request.getFlyout().collapse();
                }
            }
        });
        mapViewModel.getMapDataLiveData().observe(owner, this::showMapData);
    }

    /**
     * Sets the screen up for the configuration: the first map mode of the configuration shows
     * until another one is chosen, the camera frames the configured area, and the own position is
     * asked for when the map shows it.
     */
    public void setupMapScreen(MapConfiguration configuration) {
        if (mapViewModel.getMapModeChange().getValue() == null) {
            if (!configuration.getMapModes().isEmpty()) {
                mapViewModel.setMapMode(configuration.getMapModes().get(0));
            }
        } else {
            showMapMode(mapViewModel.getMapModeChange().getValue().getMapMode());
        }
        if (configuration.isCurrentPositionEnabled()) {
            LocationPermissionChecker checker = new LocationPermissionChecker(requireContext());
            if (!checker.areAllPermissionsGranted() && !permissionAsked) {
                permissionAsked = true;
                permissionLauncher.launch(checker.getManagedPermissions());
            } else if (isStarted()) {
                startPositionUpdates();
            }
        }
        if (mapViewModel.getMapSessionCount() <= 1) {
            mapViewModel.zoomToCurrentPosition();
        }
    }

    /** Observers a screen adds for its configuration, after {@link #setupMapScreen}. */
    public void setupMapObservers(MapConfiguration configuration) {
    }

    /** Keeps the map's content clear of what covers the map at each side. */
    public void applyMapPadding(int left, int top, int right, int bottom) {
        if (mapView != null && mapView.getView() != null) {
            mapView.getView().setPadding(left, top, right, bottom);
        }
    }

    /** The view that holds the notices of the tile layers. */
    public RelativeLayout getNoticeLayout() {
        return mapContent != null ? mapContent.a() : noticeLayout;
    }

    /** Replaces the tile layers of the previous map mode with those of the mode. */
    private void showMapMode(MapMode mode) {
        if (mapView == null) {
            return;
        }
        MapModeLayer active = mapViewModel.getActiveMapModeLayer();
        if (active != null && active.getMapMode().equals(mode)) {
            return;
        }
        RelativeLayout notices = getNoticeLayout();
        if (active != null) {
            for (TileUrlProvider layer : active.getLayers()) {
                mapView.removeLayer(layer);
                layer.removeAdditionalContent(notices);
            }
        }
        tileLayerManager = new MapTileLayerManager(requireContext(), mode, mapView, mapContent);
        Set<TileUrlProvider> layers = new LinkedHashSet<>(tileLayerManager.layers);
        for (TileUrlProvider layer : layers) {
            layer.setEnabled(true);
            layer.provideAdditionalContent(notices);
        }
        new TileLayerAdder(this).invoke(layers);
        mapViewModel.setActiveMapModeLayer(new MapModeLayer(mode, new ArrayList<>(layers)));
    }

    /** Puts the map data of the view model on the map and takes away what it no longer holds. */
    private void showMapData(List<MapDataHolder> holders) {
        if (mapView == null) {
            return;
        }
        Set<MapData> removed = new LinkedHashSet<>();
        for (MapDataHolder holder : new ArrayList<>(shownData)) {
            if (!holders.contains(holder)) {
                shownData.remove(holder);
                removed.add(holder.getMapData());
            }
        }
        new RemoveMapDataAction(this).invoke(removed);
        Set<MapData> added = new LinkedHashSet<>();
        for (MapDataHolder holder : holders) {
            if (shownData.add(holder)) {
                added.add(holder.getMapData());
            }
        }
        new MapDataAddListener(this).invoke(added);
    }

    /** Hosts the flyout view that the view model asks for; null removes the current one. */
    private void showFlyout(Flyout newFlyout) {
        FlyoutFrame container = flyoutContainer;
        if (container == null || (newFlyout == flyout && (newFlyout == null || newFlyout.getParent() == container))) {
            return;
        }
        if (flyoutObserver != null) {
            getViewLifecycleOwner().getLifecycle().removeObserver(flyoutObserver);
            flyoutObserver = null;
        }
        if (flyout != null && flyout != newFlyout) {
            flyout.hide(false);
        }
        container.removeAllViews();
        flyout = newFlyout;
        container.flyout = newFlyout;
        if (newFlyout != null) {
            container.addView(ViewUtils.stripFromParent(newFlyout), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            flyoutObserver = new FlyoutHostObserver(newFlyout, this);
            getViewLifecycleOwner().getLifecycle().addObserver(flyoutObserver);
        }
    }

    /** A tap or long press on the map: a long press selects the point. */
    public void onGeoEvent(GeoEvent event) {
        if (event.isLongClick()) {
            selectPoint(event.getPoint(), true, false, false);
        }
    }

    /**
     * Selects a point of the map as a location: shown in the flyout when asked, the camera moves
     * onto it when asked; a point the crosshair picks (fromCenter) keeps the camera where it is.
     */
    public void selectPoint(GeoPoint point, boolean showInFlyout, boolean zoomToLocation, boolean fromCenter) {
        if (point == null) {
            return;
        }
        Location location = locationLoader.toLocation(point);
        mapViewModel.select(location, showInFlyout, false, zoomToLocation && !fromCenter);
    }

    /** The map's insets changed, e.g. by the flyout: the parts of the map hidden at each side. */
    public void onMapInsetsChanged(int left, int top, int right, int bottom) {
    }

    private boolean hasLocationPermission() {
        return getContext() != null && new LocationPermissionChecker(requireContext()).areAllPermissionsGranted();
    }

    /** Follows the own position while the screen is started, if the map shows it and the app may read it. */
    private void startPositionUpdates() {
        if (positionRequest != null || !hasLocationPermission()) {
            return;
        }
        MapConfiguration current = mapViewModel.getMapConfiguration().getValue();
        if (current == null || !current.isCurrentPositionEnabled()) {
            return;
        }
        positionRequest = new LocationServiceRequest(new PositionListener()).setInterval(POSITION_INTERVAL_MS);
        LocationServiceFactory.getLocationService(requireContext()).requestLocation(positionRequest);
    }

    private void stopPositionUpdates() {
        if (positionRequest != null && getContext() != null) {
            LocationServiceFactory.getLocationService(requireContext()).cancelRequest(positionRequest);
        }
        positionRequest = null;
    }

    private final class PositionListener implements ILocationServiceListener {
        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            GeoPoint point = geoPositioning.getPoint();
            if (point == null) {
                return;
            }
            mapViewModel.setCurrentPosition(point);
            // The first fix centres the map when the configuration asks for it, later ones while
            // the screen follows the position.
            if ((!zoomedToPosition && mapViewModel.getZoomInitiallyOnCurrentPosition()) || (zoomedToPosition && mapConfig.followLocation)) {
                mapViewModel.applyZoomPosition(new ZoomPositionBuilder().setBoundsValue(point)
                        .setZoomValue(zoomedToPosition && mapView != null ? mapView.getZoomLevel() : ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL)
                        .setIsAnimated(true));
            }
            zoomedToPosition = true;
        }

        @Override
        public void onTimeout() {
            // The request keeps running and reports the next fix.
        }

        @Override
        public void onError(ILocationServiceListener.ErrorType errorType) {
            stopPositionUpdates();
        }
    }

    private final class MapCallback implements MapEventCallback {
        @Override
        public void onMapReady() {
            mapViewModel.setReady(true);
            mapViewModel.setMapSessionCount(mapViewModel.getMapSessionCount() + 1);
            // A map shown again returns to where the camera was; a new one frames the map area.
            ZoomPositionBuilder last = mapViewModel.getCameraZoomPosition();
            if (mapViewModel.getMapSessionCount() > 1 && last != null && mapView != null) {
                mapView.moveCamera(last);
            } else {
                mapViewModel.zoomToCurrentPosition();
            }
        }

        @Override
        public void onCameraChanged(CameraEvent event) {
            mapViewModel.getZoomLevelValue().setValue(event.getZoom());
            mapViewModel.setZoomLevel((int) event.getZoom());
            mapViewModel.setCameraEvent(event);
            mapViewModel.updateLayers();
            mapViewModel.loadLocationsInView(event.getVisibleRect(), event.getZoom());
        }

        @Override
        public void onMapClicked(GeoEvent event) {
            mapViewModel.resetSelection();
            mapViewModel.setGeoEvent(event);
        }

        @Override
        public void onMapLongClicked(GeoEvent event) {
            // The screen acts on the long press itself; the event stays for its subclasses.
            onGeoEvent(event);
            mapViewModel.setGeoEvent(event);
        }

        @Override
        public void onLocationClicked(LocationGeoEvent event) {
            mapViewModel.select(event.getLocation(), true, false, false, event.getLocationParams());
        }
    }
}
