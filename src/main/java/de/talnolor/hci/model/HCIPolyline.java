/*
 * A plain data holder for one polyline: encoded coordinate strings, their dimension and delta
 * flag, and a list linking points to locations. It decodes nothing itself.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** An encoded polyline. */
public class HCIPolyline {
    private String crdEncYX;
    private String crdEncZ;
    private Integer dim;
    /**
     * Boolean rather than boolean, so null (not given) stays distinct from false.
     */
    private Boolean delta;
    /**
     * Each entry pairs a point position ppIdx with a location index locX; the list starts empty
     * and the getter hands out the live list.
     */
    private List<HCIPolyPointLocationRef> ppLocRefL = new ArrayList<>();

    public String getCrdEncYX() {
        return crdEncYX;
    }

    public void setCrdEncYX(String crdEncYX) {
        this.crdEncYX = crdEncYX;
    }

    public String getCrdEncZ() {
        return crdEncZ;
    }

    public void setCrdEncZ(String crdEncZ) {
        this.crdEncZ = crdEncZ;
    }

    public Integer getDim() {
        return dim;
    }

    public void setDim(Integer dim) {
        this.dim = dim;
    }

    public Boolean getDelta() {
        return delta;
    }

    public void setDelta(Boolean delta) {
        this.delta = delta;
    }

    public List<HCIPolyPointLocationRef> getPpLocRefL() {
        return ppLocRefL;
    }

    public void setPpLocRefL(List<HCIPolyPointLocationRef> ppLocRefL) {
        this.ppLocRefL = ppLocRefL;
    }

    private Integer lDrawStyleX;

    public Integer getLDrawStyleX() {
        return lDrawStyleX;
    }

    public void setLDrawStyleX(Integer lDrawStyleX) {
        this.lDrawStyleX = lDrawStyleX;
    }
}
