package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Kind of a connection section: a journey (JNY), a walk, a transfer, bike, taxi and the like. */
public enum HCIConSectionType {

    @SerializedName("BIKE")
    BIKE("BIKE"),
    @SerializedName("CHKI")
    CHKI("CHKI"),
    @SerializedName("CHKO")
    CHKO("CHKO"),
    @SerializedName("DEVI")
    DEVI("DEVI"),
    @SerializedName("JNY")
    JNY("JNY"),
    @SerializedName("KISS")
    KISS("KISS"),
    @SerializedName("PARK")
    PARK("PARK"),
    @SerializedName("TAXI")
    TAXI("TAXI"),
    @SerializedName("TETA")
    TETA("TETA"),
    @SerializedName("TRSF")
    TRSF("TRSF"),
    @SerializedName("WALK")
    WALK("WALK");
    private static final Map<String, HCIConSectionType> CONSTANTS = new HashMap<>();

    static {
        for (HCIConSectionType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIConSectionType(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIConSectionType fromValue(String v) {
        HCIConSectionType constant = CONSTANTS.get(v);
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
