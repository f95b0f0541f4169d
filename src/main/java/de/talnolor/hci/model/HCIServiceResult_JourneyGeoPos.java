/*
 * Holds the journeys from a position-based journey query, together with common data and the bounds
 * of the time frame they cover. Values are stored and returned unchanged.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Result of JourneyGeoPos: journeys with the common data they refer into and the time frame they cover. */
public class HCIServiceResult_JourneyGeoPos extends HCIServiceResult {
    private HCICommon common;
    private List<HCIJourney> jnyL = new ArrayList<>();
    /**
     * Begin and end of the covered time frame, as plain Strings. Nothing here parses or orders
     * them, so an fpB later than fpE would be stored as is.
     */
    private String fpB;
    private String fpE;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }

    public String getFpB() {
        return fpB;
    }

    public void setFpB(String fpB) {
        this.fpB = fpB;
    }

    public String getFpE() {
        return fpE;
    }

    public void setFpE(String fpE) {
        this.fpE = fpE;
    }
}
