/*
 * Enumerates weather conditions. Each constant is bound to a wire string that Gson reads and
 * writes through its SerializedName annotation. A static block fills a lookup map from each
 * constant's string, so fromValue turns a raw string back into its constant. toString returns that
 * same string, so the two calls round-trip.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIWeatherType {

    @SerializedName("CLEAR")
    CLEAR("CLEAR"),
    @SerializedName("CLOUDY")
    CLOUDY("CLOUDY"),
    @SerializedName("DRIZZLE")
    DRIZZLE("DRIZZLE"),
    @SerializedName("DRY")
    DRY("DRY"),
    @SerializedName("FOG")
    FOG("FOG"),
    @SerializedName("HAIL")
    HAIL("HAIL"),
    @SerializedName("HEAVY_FOG")
    HEAVY_FOG("HEAVY_FOG"),
    @SerializedName("HEAVY_HAIL")
    HEAVY_HAIL("HEAVY_HAIL"),
    @SerializedName("HEAVY_RAIN")
    HEAVY_RAIN("HEAVY_RAIN"),
    @SerializedName("HEAVY_SANDSTORM")
    HEAVY_SANDSTORM("HEAVY_SANDSTORM"),
    @SerializedName("HEAVY_SNOW")
    HEAVY_SNOW("HEAVY_SNOW"),
    @SerializedName("PARTIALLY_CLOUDY")
    PARTIALLY_CLOUDY("PARTIALLY_CLOUDY"),
    @SerializedName("RAIN")
    RAIN("RAIN"),
    @SerializedName("RAIN_SHOWER")
    RAIN_SHOWER("RAIN_SHOWER"),
    @SerializedName("SANDSTORM")
    SANDSTORM("SANDSTORM"),
    @SerializedName("SLEET")
    SLEET("SLEET"),
    @SerializedName("SLEET_SHOWER")
    SLEET_SHOWER("SLEET_SHOWER"),
    @SerializedName("SLIGHTLY_CLOUDY")
    SLIGHTLY_CLOUDY("SLIGHTLY_CLOUDY"),
    @SerializedName("SLIPPERY_ROAD")
    SLIPPERY_ROAD("SLIPPERY_ROAD"),
    @SerializedName("SNOW")
    SNOW("SNOW"),
    @SerializedName("SNOW_SHOWER")
    SNOW_SHOWER("SNOW_SHOWER"),
    @SerializedName("STORM")
    STORM("STORM"),
    @SerializedName("THUNDERSTORM")
    THUNDERSTORM("THUNDERSTORM"),
    @SerializedName("THUNDER_SANDSTORM")
    THUNDER_SANDSTORM("THUNDER_SANDSTORM"),
    @SerializedName("UNDEF")
    UNDEF("UNDEF"),
    @SerializedName("WET_AND_COLD")
    WET_AND_COLD("WET_AND_COLD");
    /**
     * Filled once in the static block below and keyed by each constant's value string; every value
     * equals its constant name, so no key is duplicated.
     */
    private static Map<String, HCIWeatherType> CONSTANTS = new HashMap<>();

    static {
        for (HCIWeatherType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIWeatherType(String v) {
        value = v;
    }

    /**
     * Exact, case-sensitive lookup: fromValue("RAIN") returns RAIN, while "rain", an unknown
     * string or null (no null key is stored, so get returns null) throws IllegalArgumentException
     * with the input as its message.
     */
    public static HCIWeatherType fromValue(String v) {
        HCIWeatherType constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

    /**
     * Returns the wire string rather than name(), so fromValue(x.toString()) gives back x for
     * every constant.
     */
    @Override
    public String toString() {
        return this.value;
    }

}
