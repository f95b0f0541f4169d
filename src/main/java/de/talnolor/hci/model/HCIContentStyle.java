/*
 * Pairs a template string with a display mode; both start null and are set independently.
 */
package de.talnolor.hci.model;

/** A content style template of the common data. */
public class HCIContentStyle {
    private String tpl;
    /**
     * Holds one of the four HCIContentStyleDisplayMode constants, or null.
     */
    private HCIContentStyleDisplayMode dspMode;

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public HCIContentStyleDisplayMode getDspMode() {
        return dspMode;
    }

    public void setDspMode(HCIContentStyleDisplayMode dspMode) {
        this.dspMode = dspMode;
    }
}
