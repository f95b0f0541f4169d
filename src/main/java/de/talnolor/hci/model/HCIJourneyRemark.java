package de.talnolor.hci.model;

/** A remark of a journey: remX is its index into common.remL. */
public class HCIJourneyRemark {
    private Integer remX;

    public Integer getRemX() {
        return remX;
    }

    public void setRemX(Integer remX) {
        this.remX = remX;
    }
}
