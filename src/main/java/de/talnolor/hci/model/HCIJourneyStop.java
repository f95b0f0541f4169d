/*
 * Holds one stop as plain fields, mostly in pairs whose names start with d and a, with getters and
 * setters and no logic. Planned and realtime values sit side by side, and nothing here compares
 * them or works out a delay. Four extra getters return the platform fields under a second name, so
 * each platform can be read two ways but written only one way.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A stop of a journey or the departure/arrival of a section, with planned (S) and realtime (R) times "HHmmss". */
public class HCIJourneyStop {
    private Integer locX;
    /**
     * idx is a boxed Integer with no default, null until set; nothing checks it against any list.
     */
    private Integer idx;
    /**
     * Times are raw strings that nothing here parses or checks; null means not set.
     */
    private String dTimeS;
    private String dTimeR;
    private String aTimeS;
    private String aTimeR;
    private String dPlatfS;
    private String dPlatfR;
    private String aPlatfS;
    private String aPlatfR;
    /**
     * The cancel flags start false, so their getters never return null unless a setter stores
     * null.
     */
    private Boolean dCncl = false;
    private Boolean aCncl = false;
    /**
     * Unlike the cancel flags, dInS and aOutS have no default and stay null when never set;
     * unboxing them unchecked throws NullPointerException.
     */
    private Boolean dInS;
    private Boolean aOutS;
    /**
     * The message list starts empty, and its getter returns this same object, so changes made
     * through it show up on the stop.
     */
    private List<HCIMessage> msgL = new ArrayList<>();

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public String getDTimeS() {
        return dTimeS;
    }

    public void setDTimeS(String dTimeS) {
        this.dTimeS = dTimeS;
    }

    public String getDTimeR() {
        return dTimeR;
    }

    public void setDTimeR(String dTimeR) {
        this.dTimeR = dTimeR;
    }

    public String getATimeS() {
        return aTimeS;
    }

    public void setATimeS(String aTimeS) {
        this.aTimeS = aTimeS;
    }

    public String getATimeR() {
        return aTimeR;
    }

    public void setATimeR(String aTimeR) {
        this.aTimeR = aTimeR;
    }

    public String getDPlatfS() {
        return dPlatfS;
    }

    public void setDPlatfS(String dPlatfS) {
        this.dPlatfS = dPlatfS;
    }

    public String getDPlatfR() {
        return dPlatfR;
    }

    public void setDPlatfR(String dPlatfR) {
        this.dPlatfR = dPlatfR;
    }

    public String getAPlatfS() {
        return aPlatfS;
    }

    public void setAPlatfS(String aPlatfS) {
        this.aPlatfS = aPlatfS;
    }

    public String getAPlatfR() {
        return aPlatfR;
    }

    public void setAPlatfR(String aPlatfR) {
        this.aPlatfR = aPlatfR;
    }

    public Boolean getDCncl() {
        return dCncl;
    }

    public void setDCncl(Boolean dCncl) {
        this.dCncl = dCncl;
    }

    public Boolean getACncl() {
        return aCncl;
    }

    public void setACncl(Boolean aCncl) {
        this.aCncl = aCncl;
    }

    public Boolean getDInS() {
        return dInS;
    }

    public void setDInS(Boolean dInS) {
        this.dInS = dInS;
    }

    public Boolean getAOutS() {
        return aOutS;
    }

    public void setAOutS(Boolean aOutS) {
        this.aOutS = aOutS;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    private Boolean dPlatfCh = false;
    private Boolean aPlatfCh = false;
    /**
     * The realtime counterparts dInR and aOutR likewise start null.
     */
    private Boolean dInR;
    private Boolean aOutR;
    private Integer dIconRX;
    private Integer aIconRX;
    /**
     * The offsets are boxed Integers with no default and no range check; null means none was set.
     */
    private Integer dTZOffset;
    private Integer aTZOffset;
    /**
     * isAdd starts false, like the platform change flags above it.
     */
    private Boolean isAdd = false;

    public Boolean getDPlatfCh() {
        return dPlatfCh;
    }

    public void setDPlatfCh(Boolean dPlatfCh) {
        this.dPlatfCh = dPlatfCh;
    }

    public Boolean getAPlatfCh() {
        return aPlatfCh;
    }

    public void setAPlatfCh(Boolean aPlatfCh) {
        this.aPlatfCh = aPlatfCh;
    }

    public Boolean getDInR() {
        return dInR;
    }

    public void setDInR(Boolean dInR) {
        this.dInR = dInR;
    }

    public Boolean getAOutR() {
        return aOutR;
    }

    public void setAOutR(Boolean aOutR) {
        this.aOutR = aOutR;
    }

    public Integer getDIconRX() {
        return dIconRX;
    }

    public void setDIconRX(Integer dIconRX) {
        this.dIconRX = dIconRX;
    }

    public Integer getAIconRX() {
        return aIconRX;
    }

    public void setAIconRX(Integer aIconRX) {
        this.aIconRX = aIconRX;
    }

    public Integer getDTZOffset() {
        return dTZOffset;
    }

    public void setDTZOffset(Integer dTZOffset) {
        this.dTZOffset = dTZOffset;
    }

    public Integer getATZOffset() {
        return aTZOffset;
    }

    public void setATZOffset(Integer aTZOffset) {
        this.aTZOffset = aTZOffset;
    }

    public Boolean getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(Boolean isAdd) {
        this.isAdd = isAdd;
    }

    private Integer dProdX;
    /**
     * The two hide flags start false; aLocX and dLocX below start null.
     */
    private Boolean aHide = false;
    private Boolean dHide = false;
    private Integer aLocX;
    private Integer dLocX;

    public Integer getDProdX() {
        return dProdX;
    }

    public void setDProdX(Integer dProdX) {
        this.dProdX = dProdX;
    }

    public Boolean getAHide() {
        return aHide;
    }

    public void setAHide(Boolean aHide) {
        this.aHide = aHide;
    }

    public Boolean getDHide() {
        return dHide;
    }

    public void setDHide(Boolean dHide) {
        this.dHide = dHide;
    }

    public Integer getALocX() {
        return aLocX;
    }

    public void setALocX(Integer aLocX) {
        this.aLocX = aLocX;
    }

    public Integer getDLocX() {
        return dLocX;
    }

    public void setDLocX(Integer dLocX) {
        this.dLocX = dLocX;
    }

    /** The platform fields under the names the app's code reads them by. */
    public String getAPltfS() {
        // Returns the same field as getAPlatfS, so a value stored by setAPlatfS is read by both;
        // there is no matching setter under this name.
        return aPlatfS;
    }

    public String getAPltfR() {
        return aPlatfR;
    }

    public String getDPltfS() {
        return dPlatfS;
    }

    /**
     * Each of these aliases reads its field directly, so it sees null exactly when the matching
     * getter with the longer name does.
     */
    public String getDPltfR() {
        return dPlatfR;
    }
}
