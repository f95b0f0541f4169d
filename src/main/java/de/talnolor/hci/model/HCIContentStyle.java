package de.talnolor.hci.model;

/** A content style template of the common data. */
public class HCIContentStyle {
    private String tpl;
    private String dspMode;

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public String getDspMode() {
        return dspMode;
    }

    public void setDspMode(String dspMode) {
        this.dspMode = dspMode;
    }
}
