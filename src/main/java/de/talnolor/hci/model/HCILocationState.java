package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** How an HCI location was found: by address, fuzzy or as exact match (M). */
public enum HCILocationState {

    @SerializedName("A")
    A("A"),
    @SerializedName("F")
    F("F"),
    @SerializedName("M")
    M("M");
    private static final Map<String, HCILocationState> CONSTANTS = new HashMap<>();

    static {
        for (HCILocationState c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCILocationState(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCILocationState fromValue(String v) {
        HCILocationState constant = CONSTANTS.get(v);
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
