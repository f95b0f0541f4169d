/*
 * Lists the text forms a share request can ask for. Each form is tied to its wire string both by
 * the Gson SerializedName annotation and by a lookup map used by fromValue. toString returns that
 * same string.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Form of the text an HCI share request produces. */
public enum HCIShareMode {

    @SerializedName("TEXT")
    TEXT("TEXT"),
    @SerializedName("TEXT_CAL")
    TEXT_CAL("TEXT_CAL"),
    @SerializedName("TEXT_SMS")
    TEXT_SMS("TEXT_SMS");
    /**
     * Filled once by the static block from values(), keyed by each constant's string. For example,
     * "TEXT_SMS" maps to TEXT_SMS.
     */
    private static final Map<String, HCIShareMode> CONSTANTS = new HashMap<>();

    static {
        for (HCIShareMode c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIShareMode(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIShareMode fromValue(String v) {
        HCIShareMode constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

    /**
     * Returns the wire string, so toString and fromValue round-trip:
     * fromValue(TEXT_CAL.toString()) gives TEXT_CAL.
     */
    @Override
    public String toString() {
        return this.value;
    }

}
