package de.talnolor.hci.model;

/** A HIM message of a journey: himX is its index into common.himL. */
public class HCIJourneyHimMsg {
    private Integer himX;

    public Integer getHimX() {
        return himX;
    }

    public void setHimX(Integer himX) {
        this.himX = himX;
    }
}
