/*
 * Holds filtered location results and their common data. locL starts empty, and getLocL hands out
 * the stored list, so edits made through it change this result.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Result of LocSearch. */
public class HCIServiceResult_LocSearch extends HCIServiceResult {
    private HCICommon common;
    private List<HCILocation> locL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCILocation> getLocL() {
        return locL;
    }

    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }
}
