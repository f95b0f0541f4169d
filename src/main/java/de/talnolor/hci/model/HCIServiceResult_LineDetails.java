/*
 * Pairs one line with the common data its contents refer into. Both fields are null until set, and
 * no collection is created here.
 */
package de.talnolor.hci.model;

/** Result of LineDetails: the line with its journeys. */
public class HCIServiceResult_LineDetails extends HCIServiceResult {
    private HCICommon common;
    private HCILine line;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public HCILine getLine() {
        return line;
    }

    public void setLine(HCILine line) {
        this.line = line;
    }
}
