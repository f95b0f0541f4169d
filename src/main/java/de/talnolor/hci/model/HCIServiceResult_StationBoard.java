package de.talnolor.hci.model;

/** Result of StationBoard. */
public class HCIServiceResult_StationBoard extends HCIServiceResult {
    private HCICommon common;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }
}
