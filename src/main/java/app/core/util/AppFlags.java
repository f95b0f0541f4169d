package app.core.util;

/** Flags of the app's build: whether input panels leave out their map tab. */
public final class AppFlags {
    public static boolean hideMapTab;

    private AppFlags() {
    }
}
