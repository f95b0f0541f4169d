/*
 * Holds a share request for one location: who sends the text (act), the location, an optional date
 * and time, a direction flag and the list of text forms wanted. Values go in and out unchanged.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** ShareLocation: text that describes a location, in the asked forms. */
public class HCIServiceRequest_ShareLocation extends HCIServiceRequest {
    private HCIShareLocationAction act;
    private HCILocation loc;
    private String date;
    private String time;
    private Boolean frwd;
    /**
     * Empty list by default. HCIShareMode values can be added through getModes, which returns this
     * same list rather than a copy.
     */
    private List<HCIShareMode> modes = new ArrayList<>();

    public HCIShareLocationAction getAct() {
        return act;
    }

    public void setAct(HCIShareLocationAction act) {
        this.act = act;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Boolean getFrwd() {
        return frwd;
    }

    public void setFrwd(Boolean frwd) {
        this.frwd = frwd;
    }

    public List<HCIShareMode> getModes() {
        return modes;
    }

    public void setModes(List<HCIShareMode> modes) {
        this.modes = modes;
    }
}
