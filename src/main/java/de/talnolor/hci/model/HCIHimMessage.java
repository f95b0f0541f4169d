/*
 * Holds one disruption notice as plain fields with getters and setters and no logic. The
 * sDate/sTime and eDate/eTime pairs are kept as raw strings, so nothing here parses them, checks
 * them or orders one pair against the other.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A HIM message (disruption notice) of the common data. */
public class HCIHimMessage {
    private String hid;
    /**
     * Boxed, with no default: act is null when never set, so unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean act;
    private String head;
    private String lead;
    private String text;
    private Integer icoX;
    /**
     * prio and cat carry no range check; any Integer, negative or null, is stored as given.
     */
    private Integer prio;
    private Integer cat;
    /**
     * Date and time are split into two strings; combining them into one moment is left to whoever
     * reads this object.
     */
    private String sDate;
    private String sTime;
    private String eDate;
    private String eTime;
    private String comp;
    /**
     * Starts empty rather than null; getAffProdRefL hands out this same list, not a copy, so
     * adding to it changes the message itself.
     */
    private List<Integer> affProdRefL = new ArrayList<>();

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public Boolean getAct() {
        return act;
    }

    public void setAct(Boolean act) {
        this.act = act;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public Integer getCat() {
        return cat;
    }

    public void setCat(Integer cat) {
        this.cat = cat;
    }

    public String getSDate() {
        return sDate;
    }

    public void setSDate(String sDate) {
        this.sDate = sDate;
    }

    public String getSTime() {
        return sTime;
    }

    public void setSTime(String sTime) {
        this.sTime = sTime;
    }

    public String getEDate() {
        return eDate;
    }

    public void setEDate(String eDate) {
        this.eDate = eDate;
    }

    public String getETime() {
        return eTime;
    }

    public void setETime(String eTime) {
        this.eTime = eTime;
    }

    public String getComp() {
        return comp;
    }

    public void setComp(String comp) {
        this.comp = comp;
    }

    public List<Integer> getAffProdRefL() {
        return affProdRefL;
    }

    public void setAffProdRefL(List<Integer> affProdRefL) {
        this.affProdRefL = affProdRefL;
    }
}
