/*
 * Immutable holder whose three configs are read from the builder's fields once, at construction.
 */
package app.core;

public final class ProfileConfig {
    public final RequestConfig requestConfig;
    public final MapConfig mapConfig;
    public final DisplayConfig displayConfig;

    public ProfileConfig(ProfileConfigBuilder builder) {
        this.requestConfig = builder.requestConfig;
        this.mapConfig = builder.mapConfig;
        this.displayConfig = builder.displayConfig;
    }
}
