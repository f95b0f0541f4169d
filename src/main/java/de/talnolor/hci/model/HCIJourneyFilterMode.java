package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Whether an HCI journey filter includes or excludes its matches (BIT: product bit mask). */
public enum HCIJourneyFilterMode {

    @SerializedName("BIT")
    BIT("BIT"),
    @SerializedName("EXC")
    EXC("EXC"),
    @SerializedName("INC")
    INC("INC");
    private static final Map<String, HCIJourneyFilterMode> CONSTANTS = new HashMap<>();

    static {
        for (HCIJourneyFilterMode c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIJourneyFilterMode(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIJourneyFilterMode fromValue(String v) {
        HCIJourneyFilterMode constant = CONSTANTS.get(v);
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
