package app.core;

/**
 * Switches a screen's loading state on the UI thread; kind 3 (the only one the files use) is the
 * nearby locations: the spinner in place of the empty list, and the pull-to-refresh indicator
 * ends with the loading.
 */
public class CaseRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean loading;

    public CaseRunnable(int kind, Object target, boolean loading) {
        this.kind = kind;
        this.target = target;
        this.loading = loading;
    }

    @Override
    public void run() {
        NearbyLocationsFragment fragment = (NearbyLocationsFragment) target;
        if (fragment.emptyView != null) {
            fragment.emptyView.setProgressMode(loading);
        }
        if (!loading && fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
