package de.talnolor.hci.model;

/** A polyline point (ppIdx) that is a location (locX). */
public class HCIPolyPointLocationRef {
    private Integer ppIdx;
    private Integer locX;

    public Integer getPpIdx() {
        return ppIdx;
    }

    public void setPpIdx(Integer ppIdx) {
        this.ppIdx = ppIdx;
    }

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }
}
