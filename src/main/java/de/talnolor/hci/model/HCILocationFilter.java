/*
 * Groups one location filter's type, mode and free string value; nothing here checks that the
 * value suits the chosen type or mode.
 */
package de.talnolor.hci.model;

/** A filter of location requests. */
public class HCILocationFilter {
    private HCILocationFilterType type;
    private HCILocationFilterMode mode;
    /**
     * value has no default and stays null until set.
     */
    private String value;

    public HCILocationFilterType getType() {
        return type;
    }

    public void setType(HCILocationFilterType type) {
        this.type = type;
    }

    public HCILocationFilterMode getMode() {
        return mode;
    }

    public void setMode(HCILocationFilterMode mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
