/*
 * Stores a centre and two optional distance bounds with plain accessors.
 */
package de.talnolor.hci.model;

/** A circle around a centre coordinate, radius in metres. */
public class HCIGeoRing {
    private HCICoord cCrd;
    /**
     * Both bounds start null and are set separately; nothing here checks that minDist does not
     * exceed maxDist.
     */
    private Integer maxDist;
    private Integer minDist;

    public HCICoord getCCrd() {
        return cCrd;
    }

    public void setCCrd(HCICoord cCrd) {
        this.cCrd = cCrd;
    }

    public Integer getMaxDist() {
        return maxDist;
    }

    public void setMaxDist(Integer maxDist) {
        this.maxDist = maxDist;
    }

    public Integer getMinDist() {
        return minDist;
    }

    public void setMinDist(Integer minDist) {
        this.minDist = minDist;
    }
}
