/*
 * A plain data holder for one remark: a type, a code, a priority, two texts, a link and an icon
 * index. It has no logic.
 */
package de.talnolor.hci.model;

/** A remark of the common data: code, normal and short text, link. */
public class HCIRemark {
    private HCIRemarkType type;
    private String code;
    /**
     * prio and icoX are Integers, so a remark without them reads back null, not 0, and code
     * comparing priorities must handle null.
     */
    private Integer prio;
    /**
     * txtN and txtS are separate fields; neither is derived from the other.
     */
    private String txtN;
    private String txtS;
    private String url;
    private Integer icoX;

    public HCIRemarkType getType() {
        return type;
    }

    public void setType(HCIRemarkType type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public String getTxtN() {
        return txtN;
    }

    public void setTxtN(String txtN) {
        this.txtN = txtN;
    }

    public String getTxtS() {
        return txtS;
    }

    public void setTxtS(String txtS) {
        this.txtS = txtS;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }
}
