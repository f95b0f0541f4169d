package de.talnolor.hci.model;

/** The input of a LocMatch request: the text (as a location's name), the field it is for and the result limit. */
public class HCILocMatchInput {
    private String field;
    private HCILocation loc;
    private Integer maxLoc;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }
}
