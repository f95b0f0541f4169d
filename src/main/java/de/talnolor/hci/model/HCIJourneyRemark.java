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

    private Integer fIdx;
    private Integer tIdx;

    public Integer getFIdx() {
        return fIdx;
    }

    public void setFIdx(Integer fIdx) {
        this.fIdx = fIdx;
    }

    public Integer getTIdx() {
        return tIdx;
    }

    public void setTIdx(Integer tIdx) {
        this.tIdx = tIdx;
    }
}
