/*
 * Maps the one-letter remark type strings to enum constants in both directions. Gson reads and
 * writes the @SerializedName strings, while fromValue and toString use the constructor strings,
 * which here equal each constant's name.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Kind of an HCI remark: attribute (A), info text (I), web link (W) and others. */
public enum HCIRemarkType {

    @SerializedName("A")
    A("A"),
    @SerializedName("C")
    C("C"),
    @SerializedName("D")
    D("D"),
    @SerializedName("G")
    G("G"),
    @SerializedName("H")
    H("H"),
    @SerializedName("I")
    I("I"),
    @SerializedName("K")
    K("K"),
    @SerializedName("L")
    L("L"),
    @SerializedName("M")
    M("M"),
    @SerializedName("N")
    N("N"),
    @SerializedName("P")
    P("P"),
    @SerializedName("Q")
    Q("Q"),
    @SerializedName("R")
    R("R"),
    @SerializedName("S")
    S("S"),
    @SerializedName("U")
    U("U"),
    @SerializedName("W")
    W("W"),
    @SerializedName("Y")
    Y("Y");
    private static final Map<String, HCIRemarkType> CONSTANTS = new HashMap<>();

    static {
        // Runs once when the enum class initializes, after all constants exist, and keys each
        // constant by its string; two constants with the same string would leave only the later
        // one reachable through fromValue.
        for (HCIRemarkType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIRemarkType(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIRemarkType fromValue(String v) {
        HCIRemarkType constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

    @Override
    public String toString() {
        // Returns the wire string, so printing W gives "W".
        return this.value;
    }

}
