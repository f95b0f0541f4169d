package app.core.utils;

/** Whether the device can show maps at all; without them the panels leave out their map tab. */
public final class MapAvailability {
    public static boolean unavailable;

    private MapAvailability() {
    }
}
