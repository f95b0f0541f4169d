/*
 * Runs a map screen that its input layout's expand controller can collapse and restore.
 * newInstance puts the screen's flags into the arguments. onCreate reads them back and may add a
 * location search menu action. onCreateView finds the views, wires the minimize button and adds
 * slide animations for the controller to run. Between onStart and onStop the screen listens to the
 * controller's gestures and state changes: map moves can select the centre point, and state
 * changes show or hide the minimize container. The location search screen reports back through
 * LocationSearchCallback, which selects the chosen location or starts auto-locating.
 */
package de.talnolor.maps.screen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.data.GeoPoint;
import de.talnolor.proxy.location.LifecycleAwareINeedStationCallback;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.RequestScreenMapInputLayout;

import app.core.base.map.BaseMapScreen;
import app.core.coroutines.Coroutines;
import app.core.map.screen.CameraEventObserver;
import app.core.map.screen.CollapseGestureObserver;
import app.core.map.screen.CollapseOnFlyoutCloseObserver;
import app.core.map.screen.CrosshairEnabledObserver;
import app.core.map.screen.CrosshairVisibleObserver;
import app.core.map.screen.ExpandAnimationsObserver;
import app.core.map.screen.ExpandedObserver;
import app.core.map.screen.ExpandingEnabledObserver;
import app.core.map.screen.FlyoutViewObserver;
import app.core.map.screen.GeoEventObserver;
import app.core.map.screen.MinimizeClickListener;
import app.core.map.screen.MinimizeTouchListener;
import app.core.map.screen.RefreshExpandedStateObserver;
import app.core.map.screen.SearchCommandObserver;
import app.core.map.screen.SearchResultAction;
import app.core.map.screen.SelectedLocationObserver;
import app.core.navigation.ScreenNavigation;
import app.core.target.NavigationTarget;
import app.core.ui.MapExpandController;
import app.core.ui.animation.AnimationProvider;
import app.core.ui.screen.LocationSearchScreen;
import app.core.util.AutoLocateTask;
import app.core.util.BackgroundTasks;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.ObserveEventKt;

import kotlinx.coroutines.Job;

public class ExpandingMapScreen extends BaseMapScreen implements MapExpandController.GestureListener, MapExpandController.StateListener {

    public static final int MAP_REQUEST_CODE = 0;
    /**
     * Argument keys written by newInstance and read in onCreate.
     */
    private static final String ARG_SHOW_MIN_CONTAINER = "de.talnolor.maps.screen.ARG_SHOW_MIN_CONTAINER";
    private static final String ARG_SHOW_SEARCH_ICON = "de.talnolor.maps.screen.ARG_SHOW_SEARCH_ICON";
    public GestureDetector collapseGestureDetector;

    /**
     * Creates a new map screen.
     *
     * @param configName       passed on to the map screen arguments
     * @param title            passed on to the map screen arguments
     * @param showMinContainer if true, shows the button to minimize maps
     * @param showSearchIcon   if true, offers a location search action
     */
    public static ExpandingMapScreen newInstance(String configName, String title,
                                                 boolean showMinContainer, boolean showSearchIcon) {
        ExpandingMapScreen mapScreen = new ExpandingMapScreen();
        // The base class builds the common bundle from fixed values; only the two flags below are
        // specific to this screen.
        Bundle args = BaseMapScreen.Companion.createArguments(BaseMapScreen.DEFAULT_MODE, configName, title, 0,
                true, false, false, 48);

        args.putBoolean(ARG_SHOW_MIN_CONTAINER, showMinContainer);
        args.putBoolean(ARG_SHOW_SEARCH_ICON, showSearchIcon);
        mapScreen.setArguments(args);
        return mapScreen;
    }

    /**
     * Non-null only when onCreate decided to add the search menu action.
     */
    public SimpleMenuAction searchAction;
    /**
     * Null when the map container is not a RequestScreenMapInputLayout, so each use checks for
     * null.
     */
    public RequestScreenMapInputLayout inputLayout;
    public View minimizeContainer;
    public boolean searchIconEnabled = false;
    /**
     * true once a location from the location search has been selected on the map
     */
    public boolean locationSelected = false;
    public float expandOffset;

    /**
     * Read from the arguments in onCreate, default false; every minimize container update is
     * skipped while it is false.
     */
    public boolean showMinContainer;

    public GeoPoint lastGeoPoint;

    @Override
    public void observeMapEvents() {
        super.observeMapEvents();

        // All observers are bound to the view lifecycle owner, so they are tied to the current
        // view rather than the fragment. Camera and geo events go through observeEvent; the other
        // values are plain LiveData observers.
        ObserveEventKt.observeEvent(getMapViewModel().getCameraEvent(), getViewLifecycleOwner(), new CameraEventObserver(this));
        ObserveEventKt.observeEvent(getMapViewModel().getGeoEvent(), getViewLifecycleOwner(), new GeoEventObserver(this));

        // Location following is switched off each time the events are observed.
        getMapConfig().followLocation = false;

        getMapViewModel().getFlyoutViewProvider().observe(getViewLifecycleOwner(), new FlyoutViewObserver(this));

        getMapViewModel().getCrosshairEnabled().observe(getViewLifecycleOwner(),
                new CrosshairEnabledObserver(this));

        getMapViewModel().getCrosshairVisible().observe(getViewLifecycleOwner(),
                new CrosshairVisibleObserver(this));

        getMapViewModel().getSelectedLocation().observe(getViewLifecycleOwner(),
                new SelectedLocationObserver(this));

        getMapViewModel().getHasSearchCommandInExpandingMap().observe(getViewLifecycleOwner(),
                new SearchCommandObserver(this));

        getMapViewModel().getShouldCollapseOnFlyoutClose().observe(getViewLifecycleOwner(),
                new CollapseOnFlyoutCloseObserver(this));

        getMapViewModel().getCollapseGestureDetector().observe(getViewLifecycleOwner(),
                new CollapseGestureObserver(this));

        getMapViewModel().getExpandAnimations().observe(getViewLifecycleOwner(),
                new ExpandAnimationsObserver(this));

        getMapViewModel().getExpanded().observe(getViewLifecycleOwner(),
                new ExpandedObserver(this));

        ObserveEventKt.observeEvent(getMapViewModel().getRefreshExpandedState(), getViewLifecycleOwner(),
                new RefreshExpandedStateObserver(this));

        getMapViewModel().getExpandingEnabled().observe(getViewLifecycleOwner(),
                new ExpandingEnabledObserver(this));
    }

    @Override
    public void onMapInsetsChanged(int left, int top, int right, int bottom) {
        super.onMapInsetsChanged(left, top, right, bottom);
        // Offsets are half the inset difference, with integer division. Example: left 40, right 0
        // gives 20; top 0, bottom 101 gives -50.
        if (UiUtils.accessibilityMode) {
            if (null != inputLayout) {
                inputLayout.setMarkerOffsetHorizontal((left - right) / 2);
                inputLayout.setMarkerOffsetVertical((top - bottom) / 2);
            }
        }
    }

    public final void showLocationSearch() {
        // The callback is bound to the current lifecycle and navigation and gets the picked
        // location back.
        NavigationTarget request = getNavigation().createTarget(true);

        LocationSearchScreen task = new LocationSearchScreen.Builder(requireContext(), request,
                new LocationSearchCallback(request, getLifecycle(), getNavigation())).build();

        getNavigation().showScreen(task, null, 7);
    }

    /**
     * Receives the location search result. It moves its lifecycle observation to this screen
     * before acting on the result.
     */
    public class LocationSearchCallback extends LifecycleAwareINeedStationCallback {
        public final NavigationTarget request;
        public final ScreenNavigation locationSource;

        public LocationSearchCallback(final NavigationTarget request, Lifecycle lifecycle,
                                      ScreenNavigation locationSource) {
            this.request = request;
            this.locationSource = locationSource;
            this.lifecycle = lifecycle;
            lifecycle.addObserver(this);
        }

        @Override
        public void onStationReceived(final de.talnolor.data.Location location, final int requestCode) {
            // observe the screen's lifecycle again before handling the result
            this.lifecycle = ExpandingMapScreen.this.getLifecycle();
            this.lifecycle.addObserver(this);

            // The result is handled only after observation has moved to this screen's lifecycle;
            // SearchResultAction then runs on the UI thread.
            super.onStationReceived(location, requestCode);
            UiUtils.runOnUiThread(new SearchResultAction(this));
        }

        @Override
        public void onStationReady(final de.talnolor.data.Location location, final int requestCode) {
            // A null location does nothing. Type 98 starts an AutoLocateTask on the background
            // executor and passes this callback to it. Any other type hides the crosshair, sets
            // locationSelected and selects the location. Only that branch stops observing the
            // lifecycle.
            if (location != null) {
                if (location.getType() == 98) {
                    // start auto locate
                    AutoLocateTask task = new AutoLocateTask(requireActivity(), ExpandingMapScreen.this,
                            null, this, 0);
                    BackgroundTasks.executor.execute(task);
                } else {
                    // use selected station as map center
                    ExpandingMapScreen.this.getMapViewModel().hideCrosshair();
                    locationSelected = true;
                    ExpandingMapScreen.this.getMapViewModel().select(location, true);

                    if (lifecycle != null) {
                        lifecycle.removeObserver(this);
                    }
                }
            }
        }
    }

    /**
     * Synchronized, and skipped while locationLoader has a current request, so a point that
     * arrives during a lookup is dropped rather than queued.
     */
    public final synchronized void selectCenterPoint(GeoPoint center) {
        boolean busy = (locationLoader.currentRequest != null);
        if (!busy) {
            selectPoint(center, false, false, true);
        }
    }

    @Override
    public void onMapGesture(int gestureType, float x, float y) {
        // Type 2 always tells the input layout that the map moved. It selects the centre point
        // only for small movements: x 25 returns early, while x 5 and y -10 go on. The centre is
        // used only when nothing is selected and the crosshair is enabled. Type 1 cancels
        // pendingJob if there is one. Other types are ignored.
        switch (gestureType) {
            case 2:
                inputLayout.onMapMoved();
                if (Math.abs(x) > 20.0f || Math.abs(y) > 20.0f) {
                    return;
                }
                if (getMapViewModel().getSelectedLocation().getValue() == null && getMapViewModel().getCrosshairEnabled().getValue()) {
                    GeoPoint center = mapView.getCenter();
                    if (center != null) {
                        selectCenterPoint(center);
                    }
                }
                return;
            case 1:
                Job job = pendingJob;
                if (job != null) {
                    Coroutines.cancel(job, null, 1, null);
                    return;
                }
        }
    }

    @Override
    public void onMinimizeStateChanged(int state) {
        // Both handled states log the same tracking event. State 2 makes the container reachable
        // by accessibility and shows it outside accessibility mode. State 1 hides it and its
        // children. Other states change nothing.
        switch (state) {
            case 2:
                Webbug.trackEvent("expandablemap-used");
                if (null != minimizeContainer && showMinContainer) {
                    minimizeContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                    ViewUtils.setVisible(minimizeContainer, !UiUtils.accessibilityMode);
                }
                break;

            case 1:
                Webbug.trackEvent("expandablemap-used");
                if (null != minimizeContainer && showMinContainer) {
                    minimizeContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    ViewUtils.setVisible(minimizeContainer, false);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showMinContainer = requireArguments().getBoolean(ARG_SHOW_MIN_CONTAINER,false);

        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        // Read with a false default, like the minimize flag above.
        boolean showSearchIcon = bundle.getBoolean(ARG_SHOW_SEARCH_ICON, false);

        // The search action is offered in accessibility mode, or when requested and no minimize container is shown
        if (UiUtils.accessibilityMode || (!showMinContainer && showSearchIcon)) {
            // The menu action opens the same location search as the search button.
            searchAction = addSimpleMenuAction(de.talnolor.common.R.string.haf_action_location_search,
                    de.talnolor.android.R.drawable.haf_action_search,
                    0, this::showLocationSearch);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);


        if (rootView != null) {
            minimizeContainer = rootView.findViewById(de.talnolor.common.R.id.container_minimize_map);
            if (null != minimizeContainer && showMinContainer) {
                // inputLayout is assigned only further down in this method, so this check sees the
                // value the field already held. The container is visible only outside
                // accessibility mode with the controller in state 2; accessibility follows the
                // same state check.
                boolean visible =
                        UiUtils.accessibilityMode
                                ? false
                                : null != inputLayout ? (inputLayout.expandController.state ==
                                2) : false;
                ViewUtils.setVisible(minimizeContainer, visible);
                minimizeContainer.setImportantForAccessibility(
                        null != inputLayout && inputLayout.expandController.state == 2
                                ?
                                View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }

            // The button is forced visible and, when it is an ImageView, tinted with SRC_IN using
            // the collapse icon colour.
            final View btnMinimizeMap = rootView.findViewById(de.talnolor.common.R.id.button_minimize_map);
            if (null != btnMinimizeMap) {
                btnMinimizeMap.setVisibility(View.VISIBLE);
                btnMinimizeMap.setOnClickListener(new MinimizeClickListener(this));
                if(btnMinimizeMap instanceof ImageView){
                    ((ImageView)btnMinimizeMap).setColorFilter(requireContext().getColor(de.talnolor.common.R.color.haf_request_map_icon_collapse), PorterDuff.Mode.SRC_IN);
                }
            }

            // The touch listener goes on the button when it exists, otherwise on the container,
            // never on both.
            if (null != btnMinimizeMap) {
                btnMinimizeMap.setOnTouchListener(new MinimizeTouchListener(this));
            } else {
                if (null != minimizeContainer) {
                    minimizeContainer.setOnTouchListener(new MinimizeTouchListener(this));
                }
            }

            View mapView = rootView.findViewById(de.talnolor.common.R.id.frag_map_container);
            if (mapView instanceof RequestScreenMapInputLayout)
                inputLayout = (RequestScreenMapInputLayout) mapView;

            if (null != inputLayout) {
                inputLayout.setMapViewModel(getMapViewModel());
                inputLayout.setVisibility(View.VISIBLE);

                // Both lists are emptied before adding, so a recreated view does not keep
                // providers that point at views from an earlier layout.
                inputLayout.expandController.collapseAnimations.clear();
                inputLayout.expandController.restoreAnimations.clear();
                if (null != minimizeContainer) {
                    inputLayout.expandController.collapseAnimations.add(
                            new CollapseAnimationProvider(minimizeContainer));
                    inputLayout.expandController.restoreAnimations.add(
                            new RestoreAnimationProvider(minimizeContainer));
                }
            }
            View mapSelector = rootView.findViewById(de.talnolor.common.R.id.view_map_fastselector);
            // The fast selector slides with the map only outside accessibility mode.
            if (!UiUtils.accessibilityMode) {
                if (null != mapSelector && null != inputLayout) {
                    mapSelector.setTag("T|left|top");
                    inputLayout.expandController.collapseAnimations.add(new CollapseAnimationProvider(mapSelector));
                    inputLayout.expandController.restoreAnimations.add(new RestoreAnimationProvider(mapSelector));
                }
            }
            ImageButton btnSeach = rootView.findViewById(de.talnolor.common.R.id.button_search);
            if (btnSeach != null) {
                btnSeach.setOnClickListener(new SearchClickListener());
                GraphicUtils.setupButton(btnSeach);
            }
            View topMask = topContainer;
            // With an input layout, the top container is always part of the collapse and restore
            // animations, whatever other views are present.
            if (null != inputLayout) {
                inputLayout.expandController.collapseAnimations.add(new CollapseAnimationProvider(topMask));
                inputLayout.expandController.restoreAnimations.add(new RestoreAnimationProvider(topMask));
            }
        }


        return rootView;
    }

    public class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            showLocationSearch();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (null != inputLayout) {
            // Registered here and removed in onStop, so gesture and state callbacks reach this
            // screen only while it is started.
            inputLayout.expandController.gestureListeners.add(this);
            inputLayout.expandController.stateListeners.add(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (null != inputLayout) {
            inputLayout.expandController.gestureListeners.remove(this);
            inputLayout.expandController.stateListeners.remove(this);
        }
    }

    /**
     * Slides the target from its current translationY back to 0 over the restore enter duration.
     */
    public class RestoreAnimationProvider implements AnimationProvider {
        public final View target;

        public RestoreAnimationProvider(View target) {
            this.target = target;
        }

        @Override
        public Animator createAnimator() {
            float translation = target.getTranslationY();
            return ObjectAnimator.ofFloat(target, "translationY", translation, 0)
                    .setDuration(getResources().getInteger(de.talnolor.android.R.integer.haf_duration_request_restore_enter));
        }
    }

    /**
     * Slides the target up by its bottom edge. Example: translation 0, bottom 120 animates from 0
     * to -120. If bottom is 0 or less, the offset is -Integer.MAX_VALUE instead. The exit duration
     * resource is used.
     */
    public class CollapseAnimationProvider implements AnimationProvider {

        public final View target;

        public CollapseAnimationProvider(View target) {
            this.target = target;
        }

        @Override
        public Animator createAnimator() {
            float translation = target.getTranslationY();
            float offset = target.getBottom() > 0 ? target.getBottom() : -Integer.MAX_VALUE;
            return ObjectAnimator.ofFloat(target, "translationY", translation, translation - offset)
                    .setDuration(getResources().getInteger(de.talnolor.android.R.integer.haf_duration_request_restore_exit));
        }
    }
}
