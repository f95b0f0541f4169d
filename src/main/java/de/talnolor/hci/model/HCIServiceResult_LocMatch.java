/*
 * Holds the text match as a single HCILocMatch object next to the common data, rather than as a
 * flat location list. Both fields start as null.
 */
package de.talnolor.hci.model;

/** Result of LocMatch: locations matching a text. */
public class HCIServiceResult_LocMatch extends HCIServiceResult {
    private HCICommon common;
    private HCILocMatch match;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public HCILocMatch getMatch() {
        return match;
    }

    public void setMatch(HCILocMatch match) {
        this.match = match;
    }
}
