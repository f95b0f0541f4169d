package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A connection found by a trip search: date "yyyyMMdd", duration "HHMMSS", changes and sections. */
public class HCIConnection {
    private String cid;
    private String date;
    private String dur;
    private Integer chg;
    private HCIJourneyStop dep;
    private HCIJourneyStop arr;
    private List<HCIConSection> secL = new ArrayList<>();
    private HCIConnectionReconstruction recon;
    private String ctxRecon;
    private List<HCIMessage> msgL = new ArrayList<>();
    private String resState;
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

    public String getResState() {
        return resState;
    }

    public void setResState(String resState) {
        this.resState = resState;
    }

    public String getCksum() {
        return cksum;
    }

    public void setCksum(String cksum) {
        this.cksum = cksum;
    }
}
