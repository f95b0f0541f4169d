/*
 * Collects the result's shared lists, which other objects point into by position instead of
 * repeating the data. Every list starts empty, each getter hands out the live list and each setter
 * replaces it by reference, so changes made through a getter are seen by every later reader of
 * this object.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Data shared by all parts of one HCI result, referenced by index (locX, prodX, remX ...). */
public class HCICommon {
    /**
     * Order carries meaning: an index of 2 resolves to getLocL().get(2), the third location, so
     * sorting, filtering or inserting shifts every index that points past the change. An index at
     * or beyond size() makes List.get throw IndexOutOfBoundsException.
     */
    private List<HCILocation> locL = new ArrayList<>();
    private List<HCIProduct> prodL = new ArrayList<>();
    private List<HCIIcon> icoL = new ArrayList<>();
    private List<HCIRemark> remL = new ArrayList<>();
    private List<HCIHimMessage> himL = new ArrayList<>();
    private List<HCIPolyline> polyL = new ArrayList<>();
    private List<HCIContentStyle> cntStyleL = new ArrayList<>();
    private List<HCIRequestLocation> reqLocL = new ArrayList<>();

    public List<HCILocation> getLocL() {
        return locL;
    }

    /**
     * Passing null replaces the empty default, after which getLocL returns null and any caller
     * that iterates without a check fails.
     */
    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }

    public List<HCIProduct> getProdL() {
        return prodL;
    }

    public void setProdL(List<HCIProduct> prodL) {
        this.prodL = prodL;
    }

    public List<HCIIcon> getIcoL() {
        return icoL;
    }

    public void setIcoL(List<HCIIcon> icoL) {
        this.icoL = icoL;
    }

    public List<HCIRemark> getRemL() {
        return remL;
    }

    public void setRemL(List<HCIRemark> remL) {
        this.remL = remL;
    }

    public List<HCIHimMessage> getHimL() {
        return himL;
    }

    public void setHimL(List<HCIHimMessage> himL) {
        this.himL = himL;
    }

    public List<HCIPolyline> getPolyL() {
        return polyL;
    }

    public void setPolyL(List<HCIPolyline> polyL) {
        this.polyL = polyL;
    }

    public List<HCIContentStyle> getCntStyleL() {
        return cntStyleL;
    }

    public void setCntStyleL(List<HCIContentStyle> cntStyleL) {
        this.cntStyleL = cntStyleL;
    }

    public List<HCIRequestLocation> getReqLocL() {
        return reqLocL;
    }

    public void setReqLocL(List<HCIRequestLocation> reqLocL) {
        this.reqLocL = reqLocL;
    }

    private List<HCIEvent> evtL = new ArrayList<>();
    private List<HCIUrl> urlL = new ArrayList<>();

    public List<HCIEvent> getEvtL() {
        return evtL;
    }

    public void setEvtL(List<HCIEvent> evtL) {
        this.evtL = evtL;
    }

    public List<HCIUrl> getUrlL() {
        return urlL;
    }

    public void setUrlL(List<HCIUrl> urlL) {
        this.urlL = urlL;
    }

    /**
     * The accessors raise the leading lowercase l to a capital, giving getLDrawStyleL and
     * setLDrawStyleL.
     */
    private List<HCIDrawableLineStyle> lDrawStyleL = new ArrayList<>();
    private List<HCITrafficMessage> trffMsgL = new ArrayList<>();

    public List<HCIDrawableLineStyle> getLDrawStyleL() {
        return lDrawStyleL;
    }

    public void setLDrawStyleL(List<HCIDrawableLineStyle> lDrawStyleL) {
        this.lDrawStyleL = lDrawStyleL;
    }

    public List<HCITrafficMessage> getTrffMsgL() {
        return trffMsgL;
    }

    public void setTrffMsgL(List<HCITrafficMessage> trffMsgL) {
        this.trffMsgL = trffMsgL;
    }
}
