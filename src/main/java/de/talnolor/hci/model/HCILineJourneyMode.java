package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Which journeys a line details request returns: all or one representative. */
public enum HCILineJourneyMode {

    @SerializedName("ALL")
    ALL("ALL"),
    @SerializedName("REP")
    REP("REP");
    private static final Map<String, HCILineJourneyMode> CONSTANTS = new HashMap<>();

    static {
        for (HCILineJourneyMode c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCILineJourneyMode(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCILineJourneyMode fromValue(String v) {
        HCILineJourneyMode constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

    @Override
    public String toString() {
        return this.value;
    }

}
