/*
 * Carries one traffic message as plain mutable fields with accessors and no checks. locX and icoX
 * are Integer, so an absent value stays null, not zero.
 */
package de.talnolor.hci.model;

/** A traffic message of the common data: its location, name, icon and polylines. */
public class HCITrafficMessage {
    private Integer locX;
    private String name;
    private Integer icoX;
    /**
     * The getter returns this stored group object itself.
     */
    private HCIPolylineGroup polyG;

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }
}
