/*
 * Gathers every parameter of a connection search: start, destination, via and anti-via places, the
 * outward date and time with its direction, a paging context, result counts in each direction,
 * change-time and change-count limits, output flags, a tariff request, and journey and GIS
 * filters. The class only stores values and exposes them through getters and setters, without
 * checks. For paging, ctxScr can take one of the context strings returned in
 * HCIServiceResult_TripSearch.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** TripSearch: connections from depLocL[0] to arrLocL[0] at outDate/outTime (forward or backward); ctxScr pages to earlier or later ones. */
public class HCIServiceRequest_TripSearch extends HCIServiceRequest {
    /**
     * All four location lists start empty, not null. The class comment's depLocL[0] and arrLocL[0]
     * exist only once an entry has been added.
     */
    private List<HCILocation> depLocL = new ArrayList<>();
    private List<HCILocation> arrLocL = new ArrayList<>();
    private List<HCIViaLocation> viaLocL = new ArrayList<>();
    private List<HCIAntiViaLocation> antiViaLocL = new ArrayList<>();
    /**
     * Date and time are free-form Strings; no format is parsed or checked here.
     */
    private String outDate;
    private String outTime;
    /**
     * Direction flag for outDate/outTime. Because it is a Boolean, it can also be null, meaning
     * not set.
     */
    private Boolean outFrwd;
    /**
     * Paging context. It corresponds to the outCtxScrB (earlier) and outCtxScrF (later) strings of
     * HCIServiceResult_TripSearch.
     */
    private String ctxScr;
    /**
     * Result counts forward (numF) and backward (numB). Both are null until set, so an unset count
     * stays distinct from 0.
     */
    private Integer numF;
    private Integer numB;
    /**
     * The change-time values and the change cap are independent wrappers. The class imposes no
     * range on them, so negative numbers are stored as given.
     */
    private Integer minChgTime;
    private Integer supplChgTime;
    private Integer extChgTime;
    private Integer maxChg;
    /**
     * Each output flag can be true, false or null, and none of them has a default.
     */
    private Boolean getPasslist;
    private Boolean getPolyline;
    private Boolean getTariff;
    private Boolean getEco;
    private Boolean economic;
    private Boolean ushrp;
    /**
     * Optional tariff request, kept separately from getTariff; setting one does not set the other.
     */
    private HCITariffRequest trfReq;
    /**
     * Both filter lists start empty. Their getters return these same lists, so filters can be
     * appended in place.
     */
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private List<HCIGisFilter> gisFltrL = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public List<HCILocation> getDepLocL() {
        return depLocL;
    }

    public void setDepLocL(List<HCILocation> depLocL) {
        this.depLocL = depLocL;
    }

    public List<HCILocation> getArrLocL() {
        return arrLocL;
    }

    public void setArrLocL(List<HCILocation> arrLocL) {
        this.arrLocL = arrLocL;
    }

    public List<HCIViaLocation> getViaLocL() {
        return viaLocL;
    }

    public void setViaLocL(List<HCIViaLocation> viaLocL) {
        this.viaLocL = viaLocL;
    }

    public List<HCIAntiViaLocation> getAntiViaLocL() {
        return antiViaLocL;
    }

    public void setAntiViaLocL(List<HCIAntiViaLocation> antiViaLocL) {
        this.antiViaLocL = antiViaLocL;
    }

    public String getOutDate() {
        return outDate;
    }

    public void setOutDate(String outDate) {
        this.outDate = outDate;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public Boolean getOutFrwd() {
        return outFrwd;
    }

    public void setOutFrwd(Boolean outFrwd) {
        this.outFrwd = outFrwd;
    }

    public String getCtxScr() {
        return ctxScr;
    }

    public void setCtxScr(String ctxScr) {
        this.ctxScr = ctxScr;
    }

    public Integer getNumF() {
        return numF;
    }

    public void setNumF(Integer numF) {
        this.numF = numF;
    }

    public Integer getNumB() {
        return numB;
    }

    public void setNumB(Integer numB) {
        this.numB = numB;
    }

    public Integer getMinChgTime() {
        return minChgTime;
    }

    public void setMinChgTime(Integer minChgTime) {
        this.minChgTime = minChgTime;
    }

    public Integer getSupplChgTime() {
        return supplChgTime;
    }

    public void setSupplChgTime(Integer supplChgTime) {
        this.supplChgTime = supplChgTime;
    }

    public Integer getExtChgTime() {
        return extChgTime;
    }

    public void setExtChgTime(Integer extChgTime) {
        this.extChgTime = extChgTime;
    }

    public Integer getMaxChg() {
        return maxChg;
    }

    public void setMaxChg(Integer maxChg) {
        this.maxChg = maxChg;
    }

    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public Boolean getGetPolyline() {
        return getPolyline;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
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

    public Boolean getEconomic() {
        return economic;
    }

    public void setEconomic(Boolean economic) {
        this.economic = economic;
    }

    public Boolean getUshrp() {
        return ushrp;
    }

    public void setUshrp(Boolean ushrp) {
        this.ushrp = ushrp;
    }

    public HCITariffRequest getTrfReq() {
        return trfReq;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public List<HCIGisFilter> getGisFltrL() {
        return gisFltrL;
    }

    public void setGisFltrL(List<HCIGisFilter> gisFltrL) {
        this.gisFltrL = gisFltrL;
    }
}
