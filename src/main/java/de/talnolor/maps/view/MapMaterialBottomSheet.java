/*
 * Shows a map options panel whose toggles switch the live map, the network layer and walk circles
 * on or off, plus a close button. The constructor inflates the layout and wires listeners to
 * whichever optional buttons it contains. onAttachedToWindow then shows or hides each group and
 * sets each toggle from mapController and mapViewModel, so both fields must be set before the view
 * is attached. After that, checked-change listeners write user toggles back into the controller or
 * the settings, and click listeners on the live map and network buttons send tracking events.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.MultiStateToggleButton;

import core.common.map.config.LayerState;
import core.common.map.config.MapConfiguration;
import core.common.map.config.MapSettings;
import core.common.map.controller.MapController;
import core.common.map.view.CloseClickListener;
import core.common.utils.ResourceUtils;
import core.common.utils.ViewUtils;

public class MapMaterialBottomSheet extends FrameLayout {

    /**
     * Neither field is null-checked where it is used, so both must be assigned before attach or
     * before any toggle fires.
     */
    public MapViewModel mapViewModel;
    public MapController mapController;

    public MultiStateToggleButton materialToggleButton;
    public CompoundButton liveMapButton;
    public CompoundButton networkButton;
    public CompoundButton walkCirclesButton;

    public OnClickListener onCloseClickListener;

    public MapMaterialBottomSheet(Context context) {
        super(context);

        // Inflating with this as root puts the layout inside this view, so each findViewById below
        // searches it; any missing id just skips wiring that button.
        inflate(getContext(), R.layout.haf_view_map_bottom_sheet, this);

        this.materialToggleButton = findViewById(de.talnolor.common.R.id.button_map_material);
        this.liveMapButton = findViewById(de.talnolor.common.R.id.button_map_live_map);
        if (this.liveMapButton != null) {
            this.liveMapButton.setOnCheckedChangeListener(new LiveMapCheckedListener());
            // CompoundButton toggles its state before calling the click listener, so
            // LayerClickListener reads the new checked state.
            this.liveMapButton.setOnClickListener(new LayerClickListener(liveMapButton, "livemap"));
        }
        this.networkButton = findViewById(de.talnolor.common.R.id.button_map_network);
        if (this.networkButton != null) {
            this.networkButton.setOnCheckedChangeListener(new NetworkCheckedListener());
            this.networkButton.setOnClickListener(new LayerClickListener(networkButton, "routemap"));
        }
        this.walkCirclesButton = findViewById(de.talnolor.common.R.id.button_map_walk_circles);
        if (this.walkCirclesButton != null) {
            // Walk circles get no LayerClickListener, so toggling them sends no tracking event.
            this.walkCirclesButton.setOnCheckedChangeListener(new WalkCirclesCheckedListener());
        }
        View closeButton = findViewById(de.talnolor.common.R.id.image_map_flyout_close);
        CloseClickListener closeClickListener = new CloseClickListener(this);
        if (closeButton != null) {
            closeButton.setOnClickListener(closeClickListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The configuration may be null; the network and walk-circle sections below then hide
        // their groups.
        MapConfiguration mapConfiguration = this.mapViewModel.getMapConfiguration().d();
        if (this.liveMapButton != null) {
            boolean liveMapActivated = this.mapController.liveMapAvailable.d();
            ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.group_map_live_map), liveMapActivated);
            if (liveMapActivated) {
                // setChecked fires the checked listener set in the constructor only when the state
                // changes, which writes the same value back to the controller.
                this.liveMapButton.setChecked(mapController.liveMapEnabled);
            }
        }
        if (this.networkButton != null) {
            boolean show = mapConfiguration != null && mapConfiguration.getNetworkMap() != null;
            ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.group_map_network), show);
            if (show) {
                this.networkButton.setChecked(mapController.networkLayer.enabled);
            }
        }
        if (walkCirclesButton != null) {
            final ImageView walkCirclesImage = findViewById(de.talnolor.common.R.id.group_map_walk_circles_image);
            // The icon is swapped only when the view and the walk-circle config both exist;
            // otherwise the layout's own image stays.
            if (walkCirclesImage != null && mapConfiguration != null && mapConfiguration.getWalkCircleConfig() != null) {
                walkCirclesImage.setImageResource(ResourceUtils.getDrawableResId(getContext(), mapConfiguration.getWalkCircleConfig().getIconResName(), 0));
            }
            // All three must hold to show the group: a configuration, a walk-circle config, and
            // its show-toggle flag.
            boolean walk = mapConfiguration != null && mapConfiguration.getWalkCircleConfig() != null && mapConfiguration.getWalkCircleConfig().getShowToggleButton();
            ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.group_map_walk_circles), walk);
            if (walk) {
                MapSettings settings = mapViewModel.getSettings().d();
                // With no settings the toggle shows as unchecked.
                this.walkCirclesButton.setChecked(settings != null && settings.walkCirclesEnabled);
            }
        }
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        this.onCloseClickListener = listener;
    }

    public class LiveMapCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            mapController.setLiveMapEnabled(isChecked);
        }
    }

    public class NetworkCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            // The shared layer state is changed in place, and notifyChanged lets its observers
            // react.
            LayerState layerState = mapController.networkLayer;
            layerState.enabled = isChecked;
            layerState.notifyChanged();
        }
    }

    public class WalkCirclesCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            MapSettings settings = mapViewModel.getSettings().d();
            // Without settings the user's change is dropped.
            if (settings != null) {
                settings.walkCirclesEnabled = isChecked;
                settings.notifyChanged("WALK_CIRCLE");
            }
        }
    }

    public static class LayerClickListener implements OnClickListener {

        public final String layer;
        public final Checkable checkable;

        public LayerClickListener(Checkable checkable, String layer) {
            this.layer = layer;
            this.checkable = checkable;
        }

        @Override
        public void onClick(View v) {
            // Example: if the network button was just turned on, this sends
            // "mobilitymap-layer-added" with type "routemap".
            Webbug.trackEvent(checkable.isChecked() ? "mobilitymap-layer-added" : "mobilitymap-layer-removed", new Webbug.Parameter("type", layer));
        }
    }
}
