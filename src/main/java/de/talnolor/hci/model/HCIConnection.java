/*
 * Holds one search result as plain fields: summary values, end stops, the ordered section list,
 * reconstruction data, messages, and reservation, subscription, tariff and eco details. Lists
 * start empty and flags start false, while most other fields start null, so set and unset can be
 * told apart only where no default applies. Getters return the stored objects themselves, so edits
 * made through them change this connection.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A connection found by a trip search: date "yyyyMMdd", duration "HHMMSS", changes and sections. */
public class HCIConnection {
    private String cid;
    private String date;
    /**
     * In the HHMMSS form, "012530" reads as 1 h 25 min 30 s; the string is stored as given, with
     * no parsing or check here.
     */
    private String dur;
    private Integer chg;
    private HCIJourneyStop dep;
    private HCIJourneyStop arr;
    /**
     * Kept in the order given; nothing here sorts it or compares its first and last stops with dep
     * and arr.
     */
    private List<HCIConSection> secL = new ArrayList<>();
    private HCIConnectionReconstruction recon;
    /**
     * ctxRecon and recon's ctx are independent fields; setting one leaves the other unchanged, so
     * code that writes a reconstruction context must decide which one it fills.
     */
    private String ctxRecon;
    private List<HCIMessage> msgL = new ArrayList<>();
    private HCIReservationState resState;
    private String cksum;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public Integer getChg() {
        return chg;
    }

    public void setChg(Integer chg) {
        this.chg = chg;
    }

    public HCIJourneyStop getDep() {
        return dep;
    }

    public void setDep(HCIJourneyStop dep) {
        this.dep = dep;
    }

    public HCIJourneyStop getArr() {
        return arr;
    }

    public void setArr(HCIJourneyStop arr) {
        this.arr = arr;
    }

    public List<HCIConSection> getSecL() {
        return secL;
    }

    public void setSecL(List<HCIConSection> secL) {
        this.secL = secL;
    }

    public HCIConnectionReconstruction getRecon() {
        return recon;
    }

    public void setRecon(HCIConnectionReconstruction recon) {
        this.recon = recon;
    }

    public String getCtxRecon() {
        return ctxRecon;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public HCIReservationState getResState() {
        return resState;
    }

    public void setResState(HCIReservationState resState) {
        this.resState = resState;
    }

    public String getCksum() {
        return cksum;
    }

    public void setCksum(String cksum) {
        this.cksum = cksum;
    }

    /**
     * hasAlt, isAlt and showARSLink start false rather than null; as Booleans they can still be
     * set to null, so unboxing them in a condition can throw NullPointerException.
     */
    private Boolean hasAlt = false;
    private Boolean isAlt = false;
    private HCISubscrState conSubscr;
    private HCISubscrState intvlSubscr;
    private HCIServiceDays sDays;
    private HCITariffResult trfRes;
    /**
     * Holds Integer references rather than tariff objects; an empty list means none were set.
     */
    private List<Integer> ovwTrfRefL = new ArrayList<>();
    private Integer sotRating;
    /**
     * Starts null; a missing error state is not the same as OK unless the caller decides to treat
     * it so.
     */
    private HCIConnectionError err;
    private Integer badSecRefX;
    private Boolean showARSLink = false;
    private HCIEco eco;
    /**
     * Unlike the other Integer fields, useableTime starts at 0, so a value of 0 can mean either
     * never set or a real zero.
     */
    private Integer useableTime = 0;

    public Boolean getHasAlt() {
        return hasAlt;
    }

    public void setHasAlt(Boolean hasAlt) {
        this.hasAlt = hasAlt;
    }

    public Boolean getIsAlt() {
        return isAlt;
    }

    public void setIsAlt(Boolean isAlt) {
        this.isAlt = isAlt;
    }

    public HCISubscrState getConSubscr() {
        return conSubscr;
    }

    public void setConSubscr(HCISubscrState conSubscr) {
        this.conSubscr = conSubscr;
    }

    public HCISubscrState getIntvlSubscr() {
        return intvlSubscr;
    }

    public void setIntvlSubscr(HCISubscrState intvlSubscr) {
        this.intvlSubscr = intvlSubscr;
    }

    public HCIServiceDays getSDays() {
        return sDays;
    }

    public void setSDays(HCIServiceDays sDays) {
        this.sDays = sDays;
    }

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public void setTrfRes(HCITariffResult trfRes) {
        this.trfRes = trfRes;
    }

    public List<Integer> getOvwTrfRefL() {
        return ovwTrfRefL;
    }

    public void setOvwTrfRefL(List<Integer> ovwTrfRefL) {
        this.ovwTrfRefL = ovwTrfRefL;
    }

    public Integer getSotRating() {
        return sotRating;
    }

    public void setSotRating(Integer sotRating) {
        this.sotRating = sotRating;
    }

    public HCIConnectionError getErr() {
        return err;
    }

    public void setErr(HCIConnectionError err) {
        this.err = err;
    }

    /**
     * Boxed, so null marks no value, while 0 is a real value distinct from unset.
     */
    public Integer getBadSecRefX() {
        return badSecRefX;
    }

    public void setBadSecRefX(Integer badSecRefX) {
        this.badSecRefX = badSecRefX;
    }

    public Boolean getShowARSLink() {
        return showARSLink;
    }

    public void setShowARSLink(Boolean showARSLink) {
        this.showARSLink = showARSLink;
    }

    public HCIEco getEco() {
        return eco;
    }

    public void setEco(HCIEco eco) {
        this.eco = eco;
    }

    public Integer getUseableTime() {
        return useableTime;
    }

    public void setUseableTime(Integer useableTime) {
        this.useableTime = useableTime;
    }
}
