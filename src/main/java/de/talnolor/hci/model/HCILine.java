/*
 * Holds one line: an id, a name, a product value, direction texts and journeys, as fields with
 * getters and setters and no logic.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A line found by LineMatch: its id, name, product and the directions it runs in; LineDetails adds its journeys. */
public class HCILine {
    private String lineId;
    private String name;
    private Integer prodX;
    /**
     * Both lists start empty, so a line without directions or journeys still gives empty lists;
     * the getters return these same lists, not copies.
     */
    private List<String> dirTxtL = new ArrayList<>();
    private List<HCIJourney> jnyL = new ArrayList<>();

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getProdX() {
        return prodX;
    }

    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    public List<String> getDirTxtL() {
        return dirTxtL;
    }

    public void setDirTxtL(List<String> dirTxtL) {
        this.dirTxtL = dirTxtL;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }
}
