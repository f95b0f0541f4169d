/*
 * A plain data holder for one message reference: a type, several optional index fields and a list
 * of tags, with no logic of its own. Nothing here ties the value of type to which index field is
 * filled, so a reader has to check each index for null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A reference from a location, journey or section to a remark or HIM message of the common data. */
public class HCIMessage {
    private HCIMessageType type;
    /**
     * Integer rather than int, so an unset index stays null and is never confused with a valid
     * index 0.
     */
    private Integer remX;
    private Integer himX;
    private Integer txtX;
    private Integer fLocX;
    private Integer tLocX;
    private Integer sty;
    /**
     * Starts empty, so a fresh object gives an empty list; getTagL returns the live list, and
     * setTagL may put null in its place.
     */
    private List<String> tagL = new ArrayList<>();

    public HCIMessageType getType() {
        return type;
    }

    public void setType(HCIMessageType type) {
        this.type = type;
    }

    public Integer getRemX() {
        return remX;
    }

    public void setRemX(Integer remX) {
        this.remX = remX;
    }

    public Integer getHimX() {
        return himX;
    }

    public void setHimX(Integer himX) {
        this.himX = himX;
    }

    public Integer getTxtX() {
        return txtX;
    }

    public void setTxtX(Integer txtX) {
        this.txtX = txtX;
    }

    public Integer getFLocX() {
        return fLocX;
    }

    public void setFLocX(Integer fLocX) {
        this.fLocX = fLocX;
    }

    public Integer getTLocX() {
        return tLocX;
    }

    public void setTLocX(Integer tLocX) {
        this.tLocX = tLocX;
    }

    public Integer getSty() {
        return sty;
    }

    public void setSty(Integer sty) {
        this.sty = sty;
    }

    public List<String> getTagL() {
        return tagL;
    }

    public void setTagL(List<String> tagL) {
        this.tagL = tagL;
    }

    private Integer trfMsgX;

    public Integer getTrfMsgX() {
        return trfMsgX;
    }

    public void setTrfMsgX(Integer trfMsgX) {
        this.trfMsgX = trfMsgX;
    }
}
