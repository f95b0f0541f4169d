package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Encoding of polylines in HCI results (GPA = Google polyline algorithm). */
public enum HCIPolylineEncoding {

    @SerializedName("DLT")
    DLT("DLT"),
    @SerializedName("GPA")
    GPA("GPA"),
    @SerializedName("N")
    N("N");
    private static final Map<String, HCIPolylineEncoding> CONSTANTS = new HashMap<>();

    static {
        for (HCIPolylineEncoding c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIPolylineEncoding(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIPolylineEncoding fromValue(String v) {
        HCIPolylineEncoding constant = CONSTANTS.get(v);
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
