/*
 * Stores a point as boxed integers plus a list of alternative points of the same type, so a
 * coordinate can nest further coordinates.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A coordinate in micro-degrees (x = longitude, y = latitude) with altitude. */
public class HCICoord {
    /**
     * A micro-degree value of 13404954 stands for 13.404954 degrees; the full range of plus or
     * minus 180000000 fits in an int, whose limit is about 2.1 billion.
     */
    private Integer x;
    private Integer y;
    /**
     * z alone starts at 0, so an unset z reads as 0 while unset x and y read as null.
     */
    private Integer z = 0;
    private Integer floor;
    private Integer crdSysX;
    private Integer layerX;

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getZ() {
        return z;
    }

    public void setZ(Integer z) {
        this.z = z;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Integer getCrdSysX() {
        return crdSysX;
    }

    public void setCrdSysX(Integer crdSysX) {
        this.crdSysX = crdSysX;
    }

    public Integer getLayerX() {
        return layerX;
    }

    public void setLayerX(Integer layerX) {
        this.layerX = layerX;
    }

    private List<HCICoord> viewAlternatives = new ArrayList<>();

    public List<HCICoord> getViewAlternatives() {
        return viewAlternatives;
    }

    public void setViewAlternatives(List<HCICoord> viewAlternatives) {
        this.viewAlternatives = viewAlternatives;
    }
}
