package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** The fares of a trip for one kind of traveller (desc), as a tariff answer holds them. */
public class HCIFareSet {
    private String desc;
    private List<HCIFare> fareL = new ArrayList<>();

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<HCIFare> getFareL() {
        return fareL;
    }

    public void setFareL(List<HCIFare> fareL) {
        this.fareL = fareL;
    }
}
