package app.core;

import de.talnolor.utils.ViewUtils;

/**
 * Shows or hides a part of a screen on the UI thread; kind 3 (the only one the files use) is the
 * nearby locations' hint that the app lacks the location permission.
 */
public class ToggleRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean visible;

    public ToggleRunnable(int kind, Object target, boolean visible) {
        this.kind = kind;
        this.target = target;
        this.visible = visible;
    }

    @Override
    public void run() {
        NearbyLocationsFragment fragment = (NearbyLocationsFragment) target;
        ViewUtils.setVisible(fragment.permissionContainer, visible);
    }
}
