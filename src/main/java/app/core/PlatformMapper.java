package app.core;

import de.talnolor.data.Platform;

/**
 * Turns HCI platform texts into platforms; blank texts mean no platform.
 */
public final class PlatformMapper {
    private PlatformMapper() {
    }

    public static Platform convert(String platform) {
        if (platform == null || platform.trim().isEmpty()) {
            return null;
        }
        return new Platform(platform.trim());
    }

    /** Same as {@link #convert}. */
    public static Platform convertPlatform(String platform) {
        return convert(platform);
    }
}
