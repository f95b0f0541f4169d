/*
 * Holds one vehicle trip as mutable fields with getters and setters and no behaviour between them.
 * Its stops are HCIJourneyStop objects: one in stbStop, a list in stopL, and two more in lPassSt
 * and lPassStRT. List fields start empty, so reading them needs no null check until a setter
 * stores null. Several boxed fields start with fixed values (isCncl and approxDelay false, proc 0,
 * procRT -1, chgDurR and both ratings 0, isRchbl true), and these stay in effect when nothing sets
 * them.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A journey (trip of one vehicle) as part of a section or station board. */
public class HCIJourney {
    private String jid;
    private Integer prodX;
    private String dirTxt;
    /**
     * date is a raw string; nothing here parses it or checks its format.
     */
    private String date;
    /**
     * A single stop kept apart from stopL; nothing in this class keeps it equal to any entry of
     * that list.
     */
    private HCIJourneyStop stbStop;
    /**
     * Each list getter returns its field itself, not a copy, so callers that add entries change
     * the journey.
     */
    private List<HCIJourneyStop> stopL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private List<HCIServiceDays> sDaysL = new ArrayList<>();
    private HCIPolylineGroup polyG;
    private Integer dist;
    /**
     * Boxed with a default of false, so getIsCncl yields false, not null, when never set;
     * setCncl(null) brings null back.
     */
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

    public List<HCIServiceDays> getSDaysL() {
        return sDaysL;
    }

    public void setSDaysL(List<HCIServiceDays> sDaysL) {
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

    public Boolean getIsCncl() {
        return isCncl;
    }

    public void setCncl(Boolean isCncl) {
        this.isCncl = isCncl;
    }

    private Boolean approxDelay = false;
    /**
     * pos has no default and stays null until setPos is called.
     */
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

    private HCIJourneyStop lPassSt;
    private HCIJourneyStop lPassStRT;
    private Integer proc = 0;
    /**
     * procRT starts at -1 while proc starts at 0, so an unset procRT can be told apart from one
     * explicitly set to 0; this class itself never reads either.
     */
    private Integer procRT = -1;
    private Integer chgDurR = 0;
    private Integer chRatingRT = 0;
    private Integer chRatingSoll = 0;
    /**
     * durS is a raw string with no default; it is null until set.
     */
    private String durS;
    /**
     * Starts true, so getIsRchbl yields true unless setIsRchbl stores another value.
     */
    private Boolean isRchbl = true;

    public HCIJourneyStop getLPassSt() {
        return lPassSt;
    }

    public void setLPassSt(HCIJourneyStop lPassSt) {
        this.lPassSt = lPassSt;
    }

    public HCIJourneyStop getLPassStRT() {
        return lPassStRT;
    }

    public void setLPassStRT(HCIJourneyStop lPassStRT) {
        this.lPassStRT = lPassStRT;
    }

    public Integer getProc() {
        return proc;
    }

    public void setProc(Integer proc) {
        this.proc = proc;
    }

    public Integer getProcRT() {
        return procRT;
    }

    public void setProcRT(Integer procRT) {
        this.procRT = procRT;
    }

    public Integer getChgDurR() {
        return chgDurR;
    }

    public void setChgDurR(Integer chgDurR) {
        this.chgDurR = chgDurR;
    }

    public Integer getChRatingRT() {
        return chRatingRT;
    }

    public void setChRatingRT(Integer chRatingRT) {
        this.chRatingRT = chRatingRT;
    }

    public Integer getChRatingSoll() {
        return chRatingSoll;
    }

    public void setChRatingSoll(Integer chRatingSoll) {
        this.chRatingSoll = chRatingSoll;
    }

    public String getDurS() {
        return durS;
    }

    public void setDurS(String durS) {
        this.durS = durS;
    }

    public Boolean getIsRchbl() {
        return isRchbl;
    }

    public void setIsRchbl(Boolean isRchbl) {
        this.isRchbl = isRchbl;
    }
}
