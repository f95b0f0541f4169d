package de.talnolor.hci.model;

/** Result of JourneyDetails: the journey with all its stops and the common data it refers into. */
public class HCIServiceResult_JourneyDetails extends HCIServiceResult {
    private HCICommon common;
    private HCIJourney journey;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public HCIJourney getJourney() {
        return journey;
    }

    public void setJourney(HCIJourney journey) {
        this.journey = journey;
    }
}
