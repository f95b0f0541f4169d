/*
 * Holds the matching lines and their common data. lineL starts as an empty list, so a result with
 * no matches reads as empty rather than null, unless setLineL(null) is called.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Result of LineMatch: the lines whose name matches the input. */
public class HCIServiceResult_LineMatch extends HCIServiceResult {
    private HCICommon common;
    private List<HCILine> lineL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCILine> getLineL() {
        return lineL;
    }

    public void setLineL(List<HCILine> lineL) {
        this.lineL = lineL;
    }
}
