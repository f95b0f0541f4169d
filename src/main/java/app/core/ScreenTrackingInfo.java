package app.core;

/**
 * Which tracking page a screen is; screens also key their remembered tooltips with it.
 */
public class ScreenTrackingInfo {
    public final TrackingPage page;

    public ScreenTrackingInfo(TrackingPage page) {
        this.page = page;
    }

    public String getKey() {
        return page.pageName;
    }
}
