/*
 * Pairs a location with a string id and an HCIRevitalizedLocationState value (BR, UP or VA). All
 * three fields start null and change only through the setters or deserialization.
 */
package de.talnolor.hci.model;

/** A location of the request as the server revitalized it. */
public class HCIRequestLocation {
    private String eteId;
    private HCIRevitalizedLocationState state;
    private HCILocation loc;

    public String getEteId() {
        return eteId;
    }

    public void setEteId(String eteId) {
        this.eteId = eteId;
    }

    public HCIRevitalizedLocationState getState() {
        return state;
    }

    public void setState(HCIRevitalizedLocationState state) {
        this.state = state;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }
}
