/*
 * Holds a location search result: two strings and a list of HCILocation matches, with getters and
 * setters and no logic.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** The matches of a location text search. */
public class HCILocMatch {
    private String field;
    private String state;
    /**
     * Starts empty, so a search with no matches reads as an empty list.
     */
    private List<HCILocation> locL = new ArrayList<>();

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<HCILocation> getLocL() {
        return locL;
    }

    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }
}
