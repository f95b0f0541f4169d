package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

/** Kind of a station board: departures (DEP) or arrivals (ARR). */
public enum HCIStationBoardType {

    @SerializedName("DEP")
    DEP,
    @SerializedName("ARR")
    ARR
}
