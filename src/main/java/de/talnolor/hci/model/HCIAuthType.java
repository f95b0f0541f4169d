package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** How an HCI request authenticates: by application id, by hash or by user. */
public enum HCIAuthType {

    @SerializedName("AID")
    AID("AID"),
    @SerializedName("HASH")
    HASH("HASH"),
    @SerializedName("USER")
    USER("USER");
    private static final Map<String, HCIAuthType> CONSTANTS = new HashMap<>();

    static {
        for (HCIAuthType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIAuthType(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIAuthType fromValue(String v) {
        HCIAuthType constant = CONSTANTS.get(v);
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
