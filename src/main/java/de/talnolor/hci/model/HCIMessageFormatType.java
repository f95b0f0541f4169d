/*
 * Lists four one-letter message format codes, each serialized by Gson as its letter. A static map,
 * filled once from all the constants, turns a code string back into its constant.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIMessageFormatType {

    @SerializedName("B")
    B("B"),
    @SerializedName("I")
    I("I"),
    @SerializedName("N")
    N("N"),
    @SerializedName("U")
    U("U");
    private static Map<String, HCIMessageFormatType> constants = new HashMap<String, HCIMessageFormatType>();
    private final String value;

    static {
        for (HCIMessageFormatType c : HCIMessageFormatType.values()) {
            constants.put(c.value, c);
        }
    }

    HCIMessageFormatType(String v) {
        value = v;
    }

    /**
     * Looks the code up in the static map; an unknown code or null throws IllegalArgumentException
     * with the given string, so fromValue("X") fails with message "X".
     */
    public static HCIMessageFormatType fromValue(String v) {
        HCIMessageFormatType constant = constants.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        } else {
            return constant;
        }
    }

    /**
     * Returns the code letter, so string concatenation gives the same text as the Gson form.
     */
    public String toString() {
        return value;
    }

}
