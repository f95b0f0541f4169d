/*
 * Maps error code strings to enum constants in both directions. Each constant's string equals its
 * name, so Gson, fromValue and valueOf all accept the same non-null strings.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Error code of an HCI service result frame; OK means success. */
public enum HCIServiceError {

    @SerializedName("OK")
    OK("OK"),
    @SerializedName("AUTH")
    AUTH("AUTH"),
    @SerializedName("CGI_NO_SERVER")
    CGI_NO_SERVER("CGI_NO_SERVER"),
    @SerializedName("CGI_READ_FAILED")
    CGI_READ_FAILED("CGI_READ_FAILED"),
    @SerializedName("FAIL")
    FAIL("FAIL"),
    @SerializedName("H890")
    H890("H890"),
    @SerializedName("H891")
    H891("H891"),
    @SerializedName("H892")
    H892("H892"),
    @SerializedName("H895")
    H895("H895"),
    @SerializedName("H9220")
    H9220("H9220"),
    @SerializedName("H9240")
    H9240("H9240"),
    @SerializedName("H9360")
    H9360("H9360"),
    @SerializedName("H9380")
    H9380("H9380"),
    @SerializedName("LOCATION")
    LOCATION("LOCATION"),
    @SerializedName("METHOD_NA")
    METHOD_NA("METHOD_NA"),
    @SerializedName("NO_MATCH")
    NO_MATCH("NO_MATCH"),
    @SerializedName("PARAMETER")
    PARAMETER("PARAMETER"),
    @SerializedName("PARSE")
    PARSE("PARSE"),
    @SerializedName("PROBLEMS")
    PROBLEMS("PROBLEMS"),
    @SerializedName("SQ005")
    SQ005("SQ005"),
    @SerializedName("SQ009")
    SQ009("SQ009"),
    @SerializedName("TI001")
    TI001("TI001"),
    /**
     * UNKNOWN is an ordinary constant matched only by the string "UNKNOWN": fromValue throws on
     * any unlisted string rather than mapping it here, and Gson yields null for one.
     */
    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN");
    private static final Map<String, HCIServiceError> CONSTANTS = new HashMap<>();

    static {
        // Fills the lookup map once during class initialization, when all constants already exist,
        // keyed by each constant's string.
        for (HCIServiceError c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIServiceError(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIServiceError fromValue(String v) {
        // HashMap accepts a null key, so fromValue(null) finds nothing and throws
        // IllegalArgumentException, whereas valueOf(null) would throw NullPointerException.
        HCIServiceError constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

    @Override
    public String toString() {
        // Returns the code string, e.g. "AUTH", which here is the same as name().
        return this.value;
    }

}
