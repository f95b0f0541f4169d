/*
 * Holds the input for rebuilding connections, from the entries of outReconL or from storageId. It
 * adds flags for polylines, pass lists, tariff and eco data and an optional tariff request. The
 * class only stores these values and does not check that either source is given.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Reconstruction: a connection rebuilt from its context or storage id. */
public class HCIServiceRequest_Reconstruction extends HCIServiceRequest {
    /**
     * Starts empty rather than null, so reconstruction entries can be added directly through
     * getOutReconL, which returns this same list.
     */
    private List<HCIReconstruction> outReconL = new ArrayList<>();
    private String storageId;
    /**
     * These flags stay null until set, which keeps "not asked" apart from false.
     */
    private Boolean getPolyline;
    private Boolean getPasslist;
    private Boolean getTariff;
    private Boolean getEco;
    private HCITariffRequest trfReq;

    public List<HCIReconstruction> getOutReconL() {
        return outReconL;
    }

    public void setOutReconL(List<HCIReconstruction> outReconL) {
        this.outReconL = outReconL;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public Boolean getGetPolyline() {
        return getPolyline;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public Boolean getGetTariff() {
        return getTariff;
    }

    public void setGetTariff(Boolean getTariff) {
        this.getTariff = getTariff;
    }

    public Boolean getGetEco() {
        return getEco;
    }

    public void setGetEco(Boolean getEco) {
        this.getEco = getEco;
    }

    public HCITariffRequest getTrfReq() {
        return trfReq;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }
}
