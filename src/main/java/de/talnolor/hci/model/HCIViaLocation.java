package de.talnolor.hci.model;

/** A location a trip must pass, with the minimum stay there in minutes. */
public class HCIViaLocation {
    private HCILocation loc;
    private Integer min;

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }
}
