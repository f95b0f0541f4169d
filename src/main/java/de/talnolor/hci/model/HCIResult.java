/*
 * A plain data holder for one response: version, language and id strings, an envelope-level error
 * code and text, and the list of result frames.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** The envelope the HCI endpoint answers with. */
public class HCIResult {
    private String ver;
    private String lang;
    private String id;
    /**
     * When Gson reads an error string that is not among HCIServiceError's constants, it yields
     * null, so null here can mean either no code or an unlisted one.
     */
    private HCIServiceError err;
    private String errTxt;
    private List<HCIServiceResultFrame> svcResL = new ArrayList<>();

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HCIServiceError getErr() {
        return err;
    }

    public void setErr(HCIServiceError err) {
        this.err = err;
    }

    public String getErrTxt() {
        return errTxt;
    }

    public void setErrTxt(String errTxt) {
        this.errTxt = errTxt;
    }

    public List<HCIServiceResultFrame> getSvcResL() {
        return svcResL;
    }

    public void setSvcResL(List<HCIServiceResultFrame> svcResL) {
        this.svcResL = svcResL;
    }
}
