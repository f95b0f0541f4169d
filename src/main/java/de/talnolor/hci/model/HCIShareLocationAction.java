package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Who sends shared location text: the client itself or the server. */
public enum HCIShareLocationAction {

    @SerializedName("CLI")
    CLI("CLI"),
    @SerializedName("SRV")
    SRV("SRV");
    private static final Map<String, HCIShareLocationAction> CONSTANTS = new HashMap<>();

    static {
        for (HCIShareLocationAction c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIShareLocationAction(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIShareLocationAction fromValue(String v) {
        HCIShareLocationAction constant = CONSTANTS.get(v);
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
