package de.talnolor.hci.model;

import app.core.ApiValue;

import java.util.HashMap;
import java.util.Map;

public enum HCIWeatherType {

    @ApiValue("CLEAR")
    CLEAR("CLEAR"),
    @ApiValue("CLOUDY")
    CLOUDY("CLOUDY"),
    @ApiValue("DRIZZLE")
    DRIZZLE("DRIZZLE"),
    @ApiValue("DRY")
    DRY("DRY"),
    @ApiValue("FOG")
    FOG("FOG"),
    @ApiValue("HAIL")
    HAIL("HAIL"),
    @ApiValue("HEAVY_FOG")
    HEAVY_FOG("HEAVY_FOG"),
    @ApiValue("HEAVY_HAIL")
    HEAVY_HAIL("HEAVY_HAIL"),
    @ApiValue("HEAVY_RAIN")
    HEAVY_RAIN("HEAVY_RAIN"),
    @ApiValue("HEAVY_SANDSTORM")
    HEAVY_SANDSTORM("HEAVY_SANDSTORM"),
    @ApiValue("HEAVY_SNOW")
    HEAVY_SNOW("HEAVY_SNOW"),
    @ApiValue("PARTIALLY_CLOUDY")
    PARTIALLY_CLOUDY("PARTIALLY_CLOUDY"),
    @ApiValue("RAIN")
    RAIN("RAIN"),
    @ApiValue("RAIN_SHOWER")
    RAIN_SHOWER("RAIN_SHOWER"),
    @ApiValue("SANDSTORM")
    SANDSTORM("SANDSTORM"),
    @ApiValue("SLEET")
    SLEET("SLEET"),
    @ApiValue("SLEET_SHOWER")
    SLEET_SHOWER("SLEET_SHOWER"),
    @ApiValue("SLIGHTLY_CLOUDY")
    SLIGHTLY_CLOUDY("SLIGHTLY_CLOUDY"),
    @ApiValue("SLIPPERY_ROAD")
    SLIPPERY_ROAD("SLIPPERY_ROAD"),
    @ApiValue("SNOW")
    SNOW("SNOW"),
    @ApiValue("SNOW_SHOWER")
    SNOW_SHOWER("SNOW_SHOWER"),
    @ApiValue("STORM")
    STORM("STORM"),
    @ApiValue("THUNDERSTORM")
    THUNDERSTORM("THUNDERSTORM"),
    @ApiValue("THUNDER_SANDSTORM")
    THUNDER_SANDSTORM("THUNDER_SANDSTORM"),
    @ApiValue("UNDEF")
    UNDEF("UNDEF"),
    @ApiValue("WET_AND_COLD")
    WET_AND_COLD("WET_AND_COLD");
    /**
     * Maps each wire string to its constant. The static block fills it from every constant's
     * value, so two constants sharing a value would leave only the later one.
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
     * Matching is exact and case-sensitive. An unknown string or null throws
     * IllegalArgumentException instead of falling back to UNDEF.
     */
    public static HCIWeatherType fromValue(String v) {
        HCIWeatherType constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

    /**
     * Returns the wire string, so fromValue(x.toString()) gives back x.
     */
    @Override
    public String toString() {
        return this.value;
    }

}
