/*
 * Holds the parameters of a location search around a geographic area: a ring, a rectangle or a
 * centre coordinate, with an optional date, time, zoom, flags for stops and points of interest, a
 * result cap and location filters. Each value is stored as set and read back unchanged, with no
 * validation. Which area field to fill, and how many, is left to the caller.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** LocGeoPos: locations near a ring, rectangle or centre. */
public class HCIServiceRequest_LocGeoPos extends HCIServiceRequest {
    private HCIGeoRing ring;
    private HCIGeoRect rect;
    private HCICoord centerCrd;
    private String date;
    private String time;
    /**
     * Integer and Boolean wrappers are used instead of primitives, so null marks a value that was
     * never set, as distinct from 0 or false.
     */
    private Integer zoom;
    private Boolean getStops;
    private Boolean getPOIs;
    private Integer maxLoc;
    /**
     * Starts as an empty ArrayList, so filters can be added through getLocFltrL without calling a
     * setter first. Calling setLocFltrL(null) replaces the list with null.
     */
    private List<HCILocationFilter> locFltrL = new ArrayList<>();

    public HCIGeoRing getRing() {
        return ring;
    }

    public void setRing(HCIGeoRing ring) {
        this.ring = ring;
    }

    public HCIGeoRect getRect() {
        return rect;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public HCICoord getCenterCrd() {
        return centerCrd;
    }

    public void setCenterCrd(HCICoord centerCrd) {
        this.centerCrd = centerCrd;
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

    public Integer getZoom() {
        return zoom;
    }

    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }

    public Boolean getGetStops() {
        return getStops;
    }

    public void setGetStops(Boolean getStops) {
        this.getStops = getStops;
    }

    public Boolean getGetPOIs() {
        return getPOIs;
    }

    public void setGetPOIs(Boolean getPOIs) {
        this.getPOIs = getPOIs;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this request.
     */
    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }

    public void setLocFltrL(List<HCILocationFilter> locFltrL) {
        this.locFltrL = locFltrL;
    }
}
