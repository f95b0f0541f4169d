/*
 * Holds the rebuilt connections in outConL together with their common data. The list starts empty,
 * and its getter returns the same list object rather than a copy.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Result of Reconstruction: the rebuilt connections. */
public class HCIServiceResult_Reconstruction extends HCIServiceResult {
    private HCICommon common;
    private List<HCIConnection> outConL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCIConnection> getOutConL() {
        return outConL;
    }

    public void setOutConL(List<HCIConnection> outConL) {
        this.outConL = outConL;
    }
}
