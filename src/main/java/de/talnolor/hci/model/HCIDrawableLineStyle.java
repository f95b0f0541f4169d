package de.talnolor.hci.model;

/** How a line is drawn on the map: its colours from icons. */
public class HCIDrawableLineStyle {
    private Integer sIcoX;
    private Integer aIcoX;
    private Integer eIcoX;

    public Integer getSIcoX() {
        return sIcoX;
    }

    public void setSIcoX(Integer sIcoX) {
        this.sIcoX = sIcoX;
    }

    public Integer getAIcoX() {
        return aIcoX;
    }

    public void setAIcoX(Integer aIcoX) {
        this.aIcoX = aIcoX;
    }

    public Integer getEIcoX() {
        return eIcoX;
    }

    public void setEIcoX(Integer eIcoX) {
        this.eIcoX = eIcoX;
    }
}
