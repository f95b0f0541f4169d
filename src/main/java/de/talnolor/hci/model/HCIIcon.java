/*
 * Plain holder for an icon: a resource name, two texts and two colours, each with a getter and
 * setter and no logic.
 */
package de.talnolor.hci.model;

/** An icon of the common data: resource name, text and colours. */
public class HCIIcon {
    private String res;
    private String txt;
    private String txtS;
    /**
     * Both colours start null; code that draws the icon must cope with either being absent.
     */
    private HCIColor fg;
    private HCIColor bg;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getTxtS() {
        return txtS;
    }

    public void setTxtS(String txtS) {
        this.txtS = txtS;
    }

    public HCIColor getFg() {
        return fg;
    }

    public void setFg(HCIColor fg) {
        this.fg = fg;
    }

    public HCIColor getBg() {
        return bg;
    }

    public void setBg(HCIColor bg) {
        this.bg = bg;
    }
}
