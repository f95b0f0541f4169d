/*
 * Plain holder for one route segment: three scalar fields and a message list, each read and
 * replaced through its own getter and setter, with no logic between them.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A part of a walk or drive route: its via location and text. */
public class HCIGisRouteSegment {
    private Integer locX;
    private String manTx;
    private Integer dist;

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public String getManTx() {
        return manTx;
    }

    public void setManTx(String manTx) {
        this.manTx = manTx;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    /**
     * Starts as an empty list, so a segment without messages yields no null; setMsgL(null)
     * replaces that empty list with null.
     */
    private List<HCIMessage> msgL = new ArrayList<>();

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
