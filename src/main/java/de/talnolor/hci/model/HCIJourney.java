package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A journey (trip of one vehicle) as part of a section or station board. */
public class HCIJourney {
    private String jid;
    private Integer prodX;
    private String dirTxt;
    private String date;
    private HCIJourneyStop stbStop;
    private List<HCIJourneyStop> stopL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private List<String> sDaysL = new ArrayList<>();
    private HCIPolylineGroup polyG;
    private Integer dist;
    private Boolean isCncl = false;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public Integer getProdX() {
        return prodX;
    }

    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    public String getDirTxt() {
        return dirTxt;
    }

    public void setDirTxt(String dirTxt) {
        this.dirTxt = dirTxt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public HCIJourneyStop getStbStop() {
        return stbStop;
    }

    public void setStbStop(HCIJourneyStop stbStop) {
        this.stbStop = stbStop;
    }

    public List<HCIJourneyStop> getStopL() {
        return stopL;
    }

    public void setStopL(List<HCIJourneyStop> stopL) {
        this.stopL = stopL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<String> getSDaysL() {
        return sDaysL;
    }

    public void setSDaysL(List<String> sDaysL) {
        this.sDaysL = sDaysL;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public Boolean isCncl() {
        return isCncl;
    }

    public void setCncl(Boolean isCncl) {
        this.isCncl = isCncl;
    }

    private Boolean approxDelay = false;
    private HCICoord pos;
    private List<HCIJourneyRemark> remL = new ArrayList<>();
    private List<HCIJourneyHimMsg> himL = new ArrayList<>();

    public Boolean getApproxDelay() {
        return approxDelay;
    }

    public void setApproxDelay(Boolean approxDelay) {
        this.approxDelay = approxDelay;
    }

    public HCICoord getPos() {
        return pos;
    }

    public void setPos(HCICoord pos) {
        this.pos = pos;
    }

    public List<HCIJourneyRemark> getRemL() {
        return remL;
    }

    public void setRemL(List<HCIJourneyRemark> remL) {
        this.remL = remL;
    }

    public List<HCIJourneyHimMsg> getHimL() {
        return himL;
    }

    public void setHimL(List<HCIJourneyHimMsg> himL) {
        this.himL = himL;
    }
}
