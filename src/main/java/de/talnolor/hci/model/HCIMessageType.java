package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** What a message reference of a location, journey or section points at: a remark, a HIM message, a tariff or a text. */
public enum HCIMessageType {

    @SerializedName("REM")
    REM("REM"),
    @SerializedName("HIM")
    HIM("HIM"),
    @SerializedName("TRF")
    TRF("TRF"),
    @SerializedName("TXT")
    TXT("TXT"),
    @SerializedName("TRAF")
    TRAF("TRAF");
    private static final Map<String, HCIMessageType> CONSTANTS = new HashMap<>();

    static {
        for (HCIMessageType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIMessageType(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIMessageType fromValue(String v) {
        HCIMessageType constant = CONSTANTS.get(v);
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
