/*
 * Lists the journey filter kinds, each carrying its wire string, and resolves a string back to its
 * constant through a static map filled once when the enum is initialised.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** What an HCI journey filter tests: products, lines, operators, attributes and the like. */
public enum HCIJourneyFilterType {

    @SerializedName("ADM")
    ADM("ADM"),
    @SerializedName("ATTRJ")
    ATTRJ("ATTRJ"),
    @SerializedName("CAT")
    CAT("CAT"),
    @SerializedName("GROUP")
    GROUP("GROUP"),
    @SerializedName("LINE")
    LINE("LINE"),
    @SerializedName("LINEID")
    LINEID("LINEID"),
    @SerializedName("NUM")
    NUM("NUM"),
    @SerializedName("OP")
    OP("OP"),
    @SerializedName("PROD")
    PROD("PROD");
    /**
     * Declared before the static block, so the map exists when that block runs; enum constructors
     * may not touch this non-constant static field, which is why the map is filled afterwards.
     */
    private static final Map<String, HCIJourneyFilterType> CONSTANTS = new HashMap<>();

    static {
        for (HCIJourneyFilterType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIJourneyFilterType(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIJourneyFilterType fromValue(String v) {
        HCIJourneyFilterType constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

    @Override
    public String toString() {
        // Returns the wire string; for example, LINEID yields "LINEID", which fromValue turns back
        // into LINEID.
        return this.value;
    }

}
