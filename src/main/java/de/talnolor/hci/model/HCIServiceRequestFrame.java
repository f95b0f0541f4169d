/*
 * Bundles one call: cfg, the method enum, and a payload typed as the abstract HCIServiceRequest.
 * Nothing checks that meth matches the payload subclass (e.g. LINE_DETAILS with
 * HCIServiceRequest_LineDetails), so callers must set both consistently.
 */
package de.talnolor.hci.model;

/** One service call inside an HCI request. */
public class HCIServiceRequestFrame {
    private HCIRequestConfig cfg;
    private HCIServiceMethod meth;
    private HCIServiceRequest req;

    public HCIRequestConfig getCfg() {
        return cfg;
    }

    public void setCfg(HCIRequestConfig cfg) {
        this.cfg = cfg;
    }

    public HCIServiceMethod getMeth() {
        return meth;
    }

    public void setMeth(HCIServiceMethod meth) {
        this.meth = meth;
    }

    public HCIServiceRequest getReq() {
        return req;
    }

    public void setReq(HCIServiceRequest req) {
        this.req = req;
    }
}
