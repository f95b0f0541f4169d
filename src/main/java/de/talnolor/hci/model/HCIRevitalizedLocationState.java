package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** What the server made of a location sent back to it: broken, updated or valid. */
public enum HCIRevitalizedLocationState {

    @SerializedName("BR")
    BR("BR"),
    @SerializedName("UP")
    UP("UP"),
    @SerializedName("VA")
    VA("VA");
    private static final Map<String, HCIRevitalizedLocationState> CONSTANTS = new HashMap<>();

    static {
        for (HCIRevitalizedLocationState c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIRevitalizedLocationState(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIRevitalizedLocationState fromValue(String v) {
        HCIRevitalizedLocationState constant = CONSTANTS.get(v);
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
