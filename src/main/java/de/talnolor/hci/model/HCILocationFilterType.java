/*
 * Lists the location filter kinds with their wire strings and maps a string back to its constant
 * through a static map built once at enum initialisation.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** What an HCI location filter tests: attributes, meta group or products. */
public enum HCILocationFilterType {

    @SerializedName("ATTRF")
    ATTRF("ATTRF"),
    @SerializedName("ATTRJ")
    ATTRJ("ATTRJ"),
    @SerializedName("ATTRL")
    ATTRL("ATTRL"),
    @SerializedName("ATTRP")
    ATTRP("ATTRP"),
    @SerializedName("META")
    META("META"),
    @SerializedName("PROD")
    PROD("PROD");
    private static final Map<String, HCILocationFilterType> CONSTANTS = new HashMap<>();

    static {
        for (HCILocationFilterType c : values()) {
            // Keys are the value strings, which equal the constant names here, so
            // fromValue("META") returns META and fromValue("meta") throws.
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCILocationFilterType(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCILocationFilterType fromValue(String v) {
        // HashMap.get accepts null and returns null, so a null input reaches the throw instead of
        // failing inside the lookup.
        HCILocationFilterType constant = CONSTANTS.get(v);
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
