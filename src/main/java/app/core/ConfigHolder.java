/*
 * Holds a single ConfigRegistry entry, fixed at construction, on a HolderBase.
 */
package app.core;

public final class ConfigHolder extends HolderBase {
    public final ConfigRegistry.Entry config;

    public ConfigHolder(ConfigRegistry.Entry config) {
        super();
        this.config = config;
    }
}
