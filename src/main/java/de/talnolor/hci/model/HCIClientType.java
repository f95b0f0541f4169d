/*
 * Maps each platform constant to its wire string, keeps a lookup map for turning text back into a
 * constant, and returns the wire string from toString.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Platform of the HCI client; this app sends AND. */
public enum HCIClientType {

    @SerializedName("AND")
    AND("AND"),
    @SerializedName("IPH")
    IPH("IPH"),
    @SerializedName("WEB")
    WEB("WEB"),
    @SerializedName("WIN")
    WIN("WIN");
    /**
     * Must stay declared above the static block that fills it, since static initializers run in
     * textual order after the constants are created.
     */
    private static final Map<String, HCIClientType> CONSTANTS = new HashMap<>();

    static {
        for (HCIClientType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIClientType(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIClientType fromValue(String v) {
        // fromValue("IPH") returns IPH, while "iph" is not a key and throws.
        HCIClientType constant = CONSTANTS.get(v);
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
