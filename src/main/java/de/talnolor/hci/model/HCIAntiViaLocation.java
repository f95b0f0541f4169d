package de.talnolor.hci.model;

/** A location a trip must avoid. */
public class HCIAntiViaLocation {
    private HCILocation loc;

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }
}
