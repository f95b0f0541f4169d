package app.core;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Stands for SwipeRefreshRefresher's kind 4 (that dispatcher is out of the build: its other kinds
 * need screens that are not written): pulling the nearby list down looks it up again. Kind 4
 * calls refresh(), which the fragment writes as requestNearbyLocations().
 */
public class NearbySwipeRefresher implements SwipeRefreshLayout.OnRefreshListener {
    public final NearbyLocationsFragment target;

    public NearbySwipeRefresher(NearbyLocationsFragment target) {
        this.target = target;
    }

    @Override
    public void onRefresh() {
        target.requestNearbyLocations();
    }
}
