package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Kind of an HCI location: address, coordinate, home location, mobility provider, POI or stop. */
public enum HCILocationType {

    @SerializedName("A")
    A("A"),
    @SerializedName("C")
    C("C"),
    @SerializedName("HL")
    HL("HL"),
    @SerializedName("MCP")
    MCP("MCP"),
    @SerializedName("P")
    P("P"),
    @SerializedName("S")
    S("S");
    private static final Map<String, HCILocationType> CONSTANTS = new HashMap<>();

    static {
        for (HCILocationType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCILocationType(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCILocationType fromValue(String v) {
        HCILocationType constant = CONSTANTS.get(v);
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
