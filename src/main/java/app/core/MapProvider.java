/*
 * Lists map providers, each keyed by a string equal to its name; BY_NAME maps keys back to
 * constants, and toString returns the key.
 */
package app.core;

import java.util.HashMap;

public enum MapProvider {

    GOOGLE("GOOGLE"),
    OSM("OSM"),
    MAPBOX("MAPBOX");

    public static final HashMap<String, MapProvider> BY_NAME = new HashMap<>();

    static {
        for (MapProvider provider : MapProvider.values()) {
            BY_NAME.put(provider.key, provider);
        }
    }

    public final String key;

    MapProvider(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }

}
