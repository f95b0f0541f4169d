/*
 * Holds two lists, polyXL of integer indices and viewAlternatives of coordinates. Both start
 * empty, and the getters return them without copying, so edits made through a getter change this
 * object.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** The polylines of a journey or route, by index into common.polyL. */
public class HCIPolylineGroup {
    private List<Integer> polyXL = new ArrayList<>();

    public List<Integer> getPolyXL() {
        return polyXL;
    }

    public void setPolyXL(List<Integer> polyXL) {
        this.polyXL = polyXL;
    }

    private List<HCICoord> viewAlternatives = new ArrayList<>();

    public List<HCICoord> getViewAlternatives() {
        return viewAlternatives;
    }

    public void setViewAlternatives(List<HCICoord> viewAlternatives) {
        this.viewAlternatives = viewAlternatives;
    }
}
