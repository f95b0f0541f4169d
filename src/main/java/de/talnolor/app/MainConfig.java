package de.talnolor.app;

import android.content.Context;

import app.core.SettingsStorage;

import java.util.Properties;

/**
 * The app's configuration: the keys of the settings file that ships with the app, read with the
 * defaults that the callers give.
 */
public class MainConfig {
    public static MainConfig instance;
    /** The same settings as {@link #instance}, under the name that the details screen reads. */
    public static MainConfig INSTANCE;

    public final Context context;
    public final Properties properties;
    private final SettingsStorage storage;

    public MainConfig(Context context, SettingsStorage storage) {
        this.context = context;
        this.storage = storage;
        this.properties = storage.load();
        INSTANCE = this;
    }

    /** Reads the settings again, so that a screen starts with the current ones. */
    public void refresh() {
        Properties loaded = storage.load();
        properties.keySet().retainAll(loaded.keySet());
        properties.putAll(loaded);
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    public String getString(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public int getInt(String key, int defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    /**
     * The comma-separated list under the key (the default when the key is missing), with each
     * entry trimmed and empty entries left out.
     */
    public String[] getStringList(String key, String defaultValue) {
        String value = properties.getProperty(key, defaultValue);
        java.util.List<String> list = new java.util.ArrayList<>();
        if (value != null) {
            for (String entry : value.split(",")) {
                if (!entry.trim().isEmpty()) {
                    list.add(entry.trim());
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /** Whether screens with lists offer pull-to-refresh. */
    public boolean isPullToRefreshEnabled() {
        return getBoolean("PULL_TO_REFRESH_ENABLED", true);
    }

    /**
     * Whether one of the push features in the mask is on; "PUSH_FEATURES" is a bit mask
     * (1 connection alerts, 2 line alerts, 4 region alerts ...), 0 when push is off.
     */
    public boolean hasPushFeature(int mask) {
        return (getInt("PUSH_FEATURES", 0) & mask) != 0;
    }

    public long getLong(String key, long defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    public boolean hasKey(String key) {
        return properties.containsKey(key);
    }

    /** The app's data mode (setting MODE); in mode 1 it makes no server requests for its configuration. */
    public int getMode() {
        return getInt("MODE", 0);
    }

    /**
     * How a delayed time shows: planned and realtime side by side, the realtime only (with the
     * realtime icon), or the planned time with the delay in minutes.
     */
    public enum DelayedTimeFormat {
        PLANNED_AND_REAL, REAL_ICON, DELAY_MINUTES
    }

    /** The configured DELAYED_TIME_FORMAT; unknown or unset values give PLANNED_AND_REAL. */
    public DelayedTimeFormat getDelayedTimeFormat() {
        String value = getString("DELAYED_TIME_FORMAT", DelayedTimeFormat.PLANNED_AND_REAL.name());
        for (DelayedTimeFormat format : DelayedTimeFormat.values()) {
            if (format.name().equalsIgnoreCase(value.trim())) {
                return format;
            }
        }
        return DelayedTimeFormat.PLANNED_AND_REAL;
    }

    /** Which locations an input takes. */
    public enum InputType {
        ANY_INPUT
    }

    /**
     * What the connection request does once a location is picked (REQUEST_SEARCH_TRIGGER): nothing
     * (the user searches), ask for the location still missing and search when both are set, or
     * search as soon as both are set.
     */
    public enum SearchTrigger {
        OFF, ACTIVE_ELEMENT, COMPLETE
    }

    /** Whether the request starts from the current position (REQUEST_INIT_CURRENT_POS_AS_START). */
    public enum RequestInitCurrentPosMode {
        OFF, ON_DEMAND
    }

    /** How the planner searches: by the user's request only, or offline. */
    public enum RequestMode {
        MANUAL_ONLY, OFFLINE
    }

    /** Where the app's data comes from (APP_MODE): the server, the offline data or both. */
    public enum AppMode {
        ONLINE, OFFLINE, HYBRID
    }

    /** The configured APP_MODE; unset or unknown values give ONLINE. */
    public AppMode getAppMode() {
        String value = getString("APP_MODE", AppMode.ONLINE.name());
        for (AppMode mode : AppMode.values()) {
            if (mode.name().equalsIgnoreCase(value.trim())) {
                return mode;
            }
        }
        return AppMode.ONLINE;
    }

    /** Whether the connection overview offers its refresh action (OVERVIEW_REFRESH_ENABLED). */
    public boolean isRefreshEnabled() {
        return getBoolean("OVERVIEW_REFRESH_ENABLED", true);
    }

    /** {@link #isPushAvailable} under the name that the boot receiver asks by. */
    public boolean isEnabled() {
        return isPushAvailable();
    }

    /**
     * Whether the stop screen hides its "as start"/"as destination" buttons
     * (LOCATIONINFO_HIDE_REQUEST_BUTTONS). The first commit read it as isEnabled, the name that
     * the boot receiver reads push availability by.
     */
    public boolean isLocationRequestHidden() {
        return getBoolean("LOCATIONINFO_HIDE_REQUEST_BUTTONS", false);
    }

    /** {@link #hasPushFeature} under the name that the overview asks by. */
    public boolean isFeatureEnabled(int mask) {
        return hasPushFeature(mask);
    }

    /** How the overview shows connection groups (OVERVIEW_GROUP_MODE); 2 shows group toggles. */
    public int getGroupMode() {
        return getInt("OVERVIEW_GROUP_MODE", 0);
    }

    /** {@link #isPullToRefreshEnabled} under the name that the overview asks by. */
    public boolean isSwipeRefreshEnabled() {
        return isPullToRefreshEnabled();
    }

    /** How the overview offers its sort orders (OVERVIEW_SORT_LAYOUT_MODE): as buttons or in a menu. */
    public enum OverviewSortLayoutMode {
        BUTTONS, MENU
    }

    /** Whether the app plans online only, offline only or both (setting OFFLINE_MODE). */
    public enum OfflineMode {
        ONLINE, OFFLINE, HYBRID
    }

    public OfflineMode getOfflineMode() {
        return OfflineMode.valueOf(getString("OFFLINE_MODE", "ONLINE"));
    }

    /** How realtime times show (setting REALTIME_MODE); REAL_ICON marks them with an icon. */
    public enum RealtimeMode {
        PLAIN, REAL_ICON
    }

    public RealtimeMode getRealtimeMode() {
        return RealtimeMode.valueOf(getString("REALTIME_MODE", "PLAIN"));
    }

    /** How a fare list orders its fares (settings DETAILS_ and LOCATIONINFO_TARIFF_LIST_MODE). */
    public enum TariffListMode {
        UNGROUPED
    }

    /** The setting's value as a constant of the default's enum. */
    public <E extends Enum<E>> E getEnum(String key, E defaultValue) {
        return Enum.valueOf(defaultValue.getDeclaringClass(), getString(key, defaultValue.name()));
    }

    /** How the fares of a trip show (setting TARIFF_LAYOUT_MODE). */
    public enum TariffLayoutMode {
        DEFAULT, SIMPLE
    }

    public TariffLayoutMode getTariffLayoutMode() {
        return TariffLayoutMode.valueOf(getString("TARIFF_LAYOUT_MODE", "DEFAULT"));
    }

    /** Whether screens that can refresh offer a refresh action in their menu. */
    public boolean showsRefreshAction() {
        return getBoolean("SHOW_REFRESH_ACTION", false);
    }

    /** Whether the push type (1 connection alerts, 2 interval alerts ...) is on. */
    public boolean isPushEnabled(int type) {
        return hasPushFeature(type);
    }

    /** Whether any push feature is on. */
    public boolean isPushAvailable() {
        return getInt("PUSH_FEATURES", 0) != 0;
    }

    /** The kind of navigation the app offers (setting NAVIGATION_TYPE); 2 is the app's own navigation. */
    public int getNavigationType() {
        return getInt("NAVIGATION_TYPE", 0);
    }

    /** How a trip's map follows the navigation (setting NAVIGATION_MODE); 1 fits the whole trip, 2 follows the active connection in the background. */
    public int getNavigationMode() {
        return getInt("NAVIGATION_MODE", 1);
    }

    /** How the navigation map fits the connection (setting CONNECTION_PADDING_MODE): 1 follows the zooms the map asks for. */
    public int getConnectionPaddingMode() {
        return getInt("CONNECTION_PADDING_MODE", 0);
    }

    /** Whether a section's stop list shows the stops that it passes without stopping. */
    public boolean showAllIntermediateStops() {
        return getBoolean("SHOW_ALL_INTERMEDIATE_STOPS", false);
    }
}
