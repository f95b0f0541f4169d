/*
 * Holds one route as plain fields: context, distance, durations, altitude figures, line-style and
 * product positions, and lists of references, messages and segments. Two Boolean fields, getPoly
 * and getDescr, are named like getters, so their accessors come out as getGetPoly and getGetDescr.
 * Lists start empty; every other field starts null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A walk, bike or car route between two locations. */
public class HCIGisRoute {
    private String ctx;
    private Integer dist;
    /**
     * durS and durR are separate strings; nothing here derives one from the other or parses
     * either.
     */
    private String durS;
    /**
     * A boxed flag: null, false and true are three states, so test with Boolean.TRUE.equals rather
     * than unboxing.
     */
    private Boolean getPoly;
    private HCIPolylineGroup polyG;

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public String getDurS() {
        return durS;
    }

    public void setDurS(String durS) {
        this.durS = durS;
    }

    public Boolean getGetPoly() {
        return getPoly;
    }

    public void setGetPoly(Boolean getPoly) {
        this.getPoly = getPoly;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }

    /**
     * The four altitude fields are independent Integers; nothing here computes them from segL or
     * checks minAlt against maxAlt.
     */
    private Integer negAlt;
    private Integer posAlt;
    private Integer minAlt;
    private Integer maxAlt;
    private String durR;
    /**
     * resLDrawStyleX, sumLDrawStyleX and prodX are boxed positions, so null marks no value while 0
     * points at a list's first entry.
     */
    private Integer resLDrawStyleX;
    private Integer sumLDrawStyleX;
    private Integer prodX;
    /**
     * rRefL holds Integer references, not the referenced objects, and starts empty.
     */
    private List<Integer> rRefL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * Starts empty; the getter returns the live list, so adding to it changes this route.
     */
    private List<HCIGisRouteSegment> segL = new ArrayList<>();

    public Integer getNegAlt() {
        return negAlt;
    }

    public void setNegAlt(Integer negAlt) {
        this.negAlt = negAlt;
    }

    public Integer getPosAlt() {
        return posAlt;
    }

    public void setPosAlt(Integer posAlt) {
        this.posAlt = posAlt;
    }

    public Integer getMinAlt() {
        return minAlt;
    }

    public void setMinAlt(Integer minAlt) {
        this.minAlt = minAlt;
    }

    public Integer getMaxAlt() {
        return maxAlt;
    }

    public void setMaxAlt(Integer maxAlt) {
        this.maxAlt = maxAlt;
    }

    public String getDurR() {
        return durR;
    }

    public void setDurR(String durR) {
        this.durR = durR;
    }

    public Integer getResLDrawStyleX() {
        return resLDrawStyleX;
    }

    public void setResLDrawStyleX(Integer resLDrawStyleX) {
        this.resLDrawStyleX = resLDrawStyleX;
    }

    public Integer getSumLDrawStyleX() {
        return sumLDrawStyleX;
    }

    public void setSumLDrawStyleX(Integer sumLDrawStyleX) {
        this.sumLDrawStyleX = sumLDrawStyleX;
    }

    public Integer getProdX() {
        return prodX;
    }

    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    public List<Integer> getRRefL() {
        return rRefL;
    }

    public void setRRefL(List<Integer> rRefL) {
        this.rRefL = rRefL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<HCIGisRouteSegment> getSegL() {
        return segL;
    }

    public void setSegL(List<HCIGisRouteSegment> segL) {
        this.segL = segL;
    }

    private Boolean getDescr;

    public Boolean getGetDescr() {
        return getDescr;
    }

    public void setGetDescr(Boolean getDescr) {
        this.getDescr = getDescr;
    }
}
