package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Whether an HCI location filter includes or excludes its matches. */
public enum HCILocationFilterMode {

    @SerializedName("BIT")
    BIT("BIT"),
    @SerializedName("EXC")
    EXC("EXC"),
    @SerializedName("INC")
    INC("INC");
    private static final Map<String, HCILocationFilterMode> CONSTANTS = new HashMap<>();

    static {
        for (HCILocationFilterMode c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCILocationFilterMode(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCILocationFilterMode fromValue(String v) {
        HCILocationFilterMode constant = CONSTANTS.get(v);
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
