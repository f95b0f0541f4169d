package app.core;

/**
 * The app's screens as the tracking knows them, with their page names.
 */
public enum TrackingPage {
    HOME("homescreen-main"),
    HOME_EDITOR("homescreen-editor"),
    SETTINGS("settings-main"),
    CONNECTION_OVERVIEW("tripplanner-overview"),
    CONNECTION_DETAILS("tripplanner-details");

    public final String pageName;

    TrackingPage(String pageName) {
        this.pageName = pageName;
    }
}
