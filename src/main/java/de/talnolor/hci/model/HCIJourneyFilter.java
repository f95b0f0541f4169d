/*
 * Groups one filter's type, mode and string value; the two enums carry their own wire strings,
 * while value is a free string whose format this class does not check.
 */
package de.talnolor.hci.model;

/** A filter on the journeys a trip search may use. */
public class HCIJourneyFilter {
    private HCIJourneyFilterType type;
    private HCIJourneyFilterMode mode;
    private String value;

    public HCIJourneyFilterType getType() {
        return type;
    }

    public void setType(HCIJourneyFilterType type) {
        this.type = type;
    }

    public HCIJourneyFilterMode getMode() {
        return mode;
    }

    public void setMode(HCIJourneyFilterMode mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
