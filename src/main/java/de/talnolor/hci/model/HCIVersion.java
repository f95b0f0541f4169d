/*
 * Lists the protocol versions as constants. Each constant carries its dotted string twice: in the
 * Gson SerializedName annotation, used when the enum is written to or read from JSON, and in the
 * value field that toString returns. A static map built from values() serves fromValue, so a
 * string maps back to its constant in one lookup. Both strings must match for each constant, or
 * JSON and fromValue give different results.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** HCI protocol version sent with every request. */
public enum HCIVersion {

    /**
     * Gson writes and reads this constant as the annotation's string, not as the name V_1_20. A
     * new constant needs both the annotation and the constructor string.
     */
    @SerializedName("1.20")
    V_1_20("1.20"),
    @SerializedName("1.21")
    V_1_21("1.21"),
    @SerializedName("1.22")
    V_1_22("1.22"),
    @SerializedName("1.23")
    V_1_23("1.23"),
    @SerializedName("1.24")
    V_1_24("1.24"),
    @SerializedName("1.25")
    V_1_25("1.25"),
    @SerializedName("1.26")
    V_1_26("1.26"),
    @SerializedName("1.27")
    V_1_27("1.27"),
    @SerializedName("1.28")
    V_1_28("1.28"),
    @SerializedName("1.29")
    V_1_29("1.29"),
    @SerializedName("1.30")
    V_1_30("1.30"),
    @SerializedName("1.31")
    V_1_31("1.31"),
    @SerializedName("1.32")
    V_1_32("1.32"),
    @SerializedName("1.33")
    V_1_33("1.33"),
    @SerializedName("1.34")
    V_1_34("1.34"),
    @SerializedName("1.35")
    V_1_35("1.35"),
    @SerializedName("1.36")
    V_1_36("1.36"),
    @SerializedName("1.37")
    V_1_37("1.37"),
    @SerializedName("1.38")
    V_1_38("1.38"),
    @SerializedName("1.39")
    V_1_39("1.39"),
    @SerializedName("1.40")
    V_1_40("1.40"),
    @SerializedName("1.41")
    V_1_41("1.41"),
    @SerializedName("1.42")
    V_1_42("1.42"),
    @SerializedName("1.43")
    V_1_43("1.43"),
    @SerializedName("1.44")
    V_1_44("1.44"),
    @SerializedName("1.45")
    V_1_45("1.45"),
    @SerializedName("1.46")
    V_1_46("1.46"),
    @SerializedName("1.47")
    V_1_47("1.47"),
    @SerializedName("1.48")
    V_1_48("1.48"),
    @SerializedName("1.49")
    V_1_49("1.49"),
    @SerializedName("1.50")
    V_1_50("1.50"),
    @SerializedName("1.51")
    V_1_51("1.51"),
    @SerializedName("1.52")
    V_1_52("1.52"),
    @SerializedName("1.53")
    V_1_53("1.53"),
    @SerializedName("1.54")
    V_1_54("1.54"),
    @SerializedName("1.55")
    V_1_55("1.55"),
    @SerializedName("1.56")
    V_1_56("1.56"),
    @SerializedName("1.57")
    V_1_57("1.57"),
    @SerializedName("1.58")
    V_1_58("1.58"),
    @SerializedName("1.59")
    V_1_59("1.59"),
    @SerializedName("1.60")
    V_1_60("1.60"),
    @SerializedName("1.61")
    V_1_61("1.61"),
    @SerializedName("1.62")
    V_1_62("1.62"),
    @SerializedName("1.63")
    V_1_63("1.63"),
    @SerializedName("1.64")
    V_1_64("1.64"),
    @SerializedName("1.65")
    V_1_65("1.65"),
    @SerializedName("1.66")
    V_1_66("1.66"),
    @SerializedName("1.67")
    V_1_67("1.67"),
    @SerializedName("1.68")
    V_1_68("1.68"),
    @SerializedName("1.69")
    V_1_69("1.69"),
    @SerializedName("1.70")
    V_1_70("1.70");
    /**
     * Keyed by each constant's string. It is filled in the static block, not in the constructor,
     * because the enum constants are built before this static field is initialized.
     */
    private static final Map<String, HCIVersion> CONSTANTS = new HashMap<>();

    static {
        // values() yields every constant, so every version string is in the map after this loop.
        for (HCIVersion c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIVersion(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIVersion fromValue(String v) {
        // For example, "1.20" finds V_1_20, while "1.2" or " 1.20" find nothing and throw with the
        // given string as message.
        HCIVersion constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

    /**
     * Returns the protocol string rather than the constant name, so V_1_70 prints and concatenates
     * as "1.70".
     */
    @Override
    public String toString() {
        return this.value;
    }

}
