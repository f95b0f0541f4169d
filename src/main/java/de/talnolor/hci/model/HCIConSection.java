/*
 * Describes one leg through nullable links to its end stops, its journey or route data and its
 * messages, and can nest further sections through childSecL, so a section forms a tree that a
 * reader walks recursively. Nothing here ties the type to which of jny and gis is filled.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** One section of a connection: a journey, a walk, a transfer and the like. */
public class HCIConSection {
    private HCIConSectionType type;
    private HCIJourneyStop dep;
    private HCIJourneyStop arr;
    private HCIJourney jny;
    private HCIGisRoute gis;
    /**
     * Starts empty; the getter returns the live list.
     */
    private List<HCIMessage> msgL = new ArrayList<>();

    public HCIConSectionType getType() {
        return type;
    }

    public void setType(HCIConSectionType type) {
        this.type = type;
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

    public HCIJourney getJny() {
        return jny;
    }

    public void setJny(HCIJourney jny) {
        this.jny = jny;
    }

    public HCIGisRoute getGis() {
        return gis;
    }

    public void setGis(HCIGisRoute gis) {
        this.gis = gis;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    private List<HCIJourney> parJnyL = new ArrayList<>();
    private String id;
    /**
     * Each child is a full HCIConSection and may hold children of its own, so any walk over them
     * must recurse.
     */
    private List<HCIConSection> childSecL = new ArrayList<>();
    /**
     * Starts false, but as a Boolean it can be set to null, so compare with
     * Boolean.TRUE.equals(getHide()) instead of unboxing.
     */
    private Boolean hide = false;

    public List<HCIJourney> getParJnyL() {
        return parJnyL;
    }

    public void setParJnyL(List<HCIJourney> parJnyL) {
        this.parJnyL = parJnyL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<HCIConSection> getChildSecL() {
        return childSecL;
    }

    public void setChildSecL(List<HCIConSection> childSecL) {
        this.childSecL = childSecL;
    }

    public Boolean getHide() {
        return hide;
    }

    public void setHide(Boolean hide) {
        this.hide = hide;
    }
}
