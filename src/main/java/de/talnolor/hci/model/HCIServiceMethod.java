/*
 * Maps service method strings to enum constants in both directions; constant names differ from
 * their strings, e.g. TRIP_SEARCH is "TripSearch". Gson uses the @SerializedName string, while
 * fromValue and toString use the constructor string, so the two must stay equal for each constant
 * or JSON and lookups would disagree.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** Service method of one HCI request frame; the wire value names the result class HCIServiceResult_<value>. */
public enum HCIServiceMethod {

    @SerializedName("EventSearch")
    EVENT_SEARCH("EventSearch"),
    @SerializedName("GisRoute")
    GIS_ROUTE("GisRoute"),
    @SerializedName("JourneyDetails")
    JOURNEY_DETAILS("JourneyDetails"),
    @SerializedName("JourneyGeoPos")
    JOURNEY_GEO_POS("JourneyGeoPos"),
    @SerializedName("JourneyMatch")
    JOURNEY_MATCH("JourneyMatch"),
    @SerializedName("LineDetails")
    LINE_DETAILS("LineDetails"),
    @SerializedName("LineMatch")
    LINE_MATCH("LineMatch"),
    @SerializedName("LocDetails")
    LOC_DETAILS("LocDetails"),
    @SerializedName("LocGeoPos")
    LOC_GEO_POS("LocGeoPos"),
    @SerializedName("LocMatch")
    LOC_MATCH("LocMatch"),
    @SerializedName("LocSearch")
    LOC_SEARCH("LocSearch"),
    @SerializedName("Reconstruction")
    RECONSTRUCTION("Reconstruction"),
    @SerializedName("SearchOnTrip")
    SEARCH_ON_TRIP("SearchOnTrip"),
    @SerializedName("ServerInfo")
    SERVER_INFO("ServerInfo"),
    @SerializedName("ShareLocation")
    SHARE_LOCATION("ShareLocation"),
    @SerializedName("StationBoard")
    STATION_BOARD("StationBoard"),
    /**
     * Name and string differ in form here: SUBSCR_CREATE is written "SubscriptionCreate", so
     * valueOf("SubscriptionCreate") throws while fromValue returns SUBSCR_CREATE.
     */
    @SerializedName("SubscriptionCreate")
    SUBSCR_CREATE("SubscriptionCreate"),
    @SerializedName("SubscriptionDelete")
    SUBSCR_DELETE("SubscriptionDelete"),
    @SerializedName("SubscriptionSearch")
    SUBSCR_SEARCH("SubscriptionSearch"),
    @SerializedName("SubscriptionStatus")
    SUBSCR_STATUS("SubscriptionStatus"),
    @SerializedName("SubscriptionUserCreate")
    SUBSCR_USER_CREATE("SubscriptionUserCreate"),
    @SerializedName("TripSearch")
    TRIP_SEARCH("TripSearch");
    private static final Map<String, HCIServiceMethod> CONSTANTS = new HashMap<>();

    static {
        // Keys the map by the wire string, not by name(), so lookups need "EventSearch" rather
        // than "EVENT_SEARCH".
        for (HCIServiceMethod c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    HCIServiceMethod(String v) {
        value = v;
    }

    /**
     * Matching is exact; an unknown string or null throws IllegalArgumentException.
     */
    public static HCIServiceMethod fromValue(String v) {
        // The lookup is case-sensitive, so "tripsearch" finds nothing and throws.
        HCIServiceMethod constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

    @Override
    public String toString() {
        // Returns the wire string rather than the constant name, so printing LOC_MATCH gives
        // "LocMatch".
        return this.value;
    }

}
