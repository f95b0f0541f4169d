/*
 * Holds the found connections, their common data and two paging strings. outCtxScrB and outCtxScrF
 * are opaque here. Either can be put into the ctxScr of a new HCIServiceRequest_TripSearch to ask
 * for earlier or later connections.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Result of TripSearch: connections plus contexts for earlier (B) and later (F) ones. */
public class HCIServiceResult_TripSearch extends HCIServiceResult {
    private HCICommon common;
    /**
     * Starts as an empty list, so a result with no connections reads as empty rather than null.
     */
    private List<HCIConnection> outConL = new ArrayList<>();
    private String outCtxScrB;
    private String outCtxScrF;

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

    public String getOutCtxScrB() {
        return outCtxScrB;
    }

    public void setOutCtxScrB(String outCtxScrB) {
        this.outCtxScrB = outCtxScrB;
    }

    public String getOutCtxScrF() {
        return outCtxScrF;
    }

    public void setOutCtxScrF(String outCtxScrF) {
        this.outCtxScrF = outCtxScrF;
    }
}
