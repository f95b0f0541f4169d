/*
 * A plain data holder for one outgoing request: version, language, auth, client and extension
 * objects, a formatting flag, the list of service frames and three Integer indices. It builds and
 * sends nothing itself.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** The envelope posted to the HCI endpoint. */
public class HCIRequest {
    /**
     * Typed HCIVersion here, while HCIResult holds its ver as a plain String, so the two cannot be
     * compared directly.
     */
    private HCIVersion ver;
    private String lang;
    private HCIAuth auth;
    private HCIClient client;
    private HCIExtension ext;
    /**
     * Boolean rather than boolean, so leaving it null is distinct from setting false.
     */
    private Boolean formatted;
    /**
     * One request can carry several frames; the list starts empty, and callers either add to the
     * live list from getSvcReqL or replace it with setSvcReqL.
     */
    private List<HCIServiceRequestFrame> svcReqL = new ArrayList<>();
    /**
     * graphIdx, subGraphIdx and viewIdx are Integers, so unset ones stay null instead of 0.
     */
    private Integer graphIdx;
    private Integer subGraphIdx;
    private Integer viewIdx;

    public HCIVersion getVer() {
        return ver;
    }

    public void setVer(HCIVersion ver) {
        this.ver = ver;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public HCIAuth getAuth() {
        return auth;
    }

    public void setAuth(HCIAuth auth) {
        this.auth = auth;
    }

    public HCIClient getClient() {
        return client;
    }

    public void setClient(HCIClient client) {
        this.client = client;
    }

    public HCIExtension getExt() {
        return ext;
    }

    public void setExt(HCIExtension ext) {
        this.ext = ext;
    }

    public Boolean getFormatted() {
        return formatted;
    }

    public void setFormatted(Boolean formatted) {
        this.formatted = formatted;
    }

    public List<HCIServiceRequestFrame> getSvcReqL() {
        return svcReqL;
    }

    public void setSvcReqL(List<HCIServiceRequestFrame> svcReqL) {
        this.svcReqL = svcReqL;
    }

    public Integer getGraphIdx() {
        return graphIdx;
    }

    public void setGraphIdx(Integer graphIdx) {
        this.graphIdx = graphIdx;
    }

    public Integer getSubGraphIdx() {
        return subGraphIdx;
    }

    public void setSubGraphIdx(Integer subGraphIdx) {
        this.subGraphIdx = subGraphIdx;
    }

    public Integer getViewIdx() {
        return viewIdx;
    }

    public void setViewIdx(Integer viewIdx) {
        this.viewIdx = viewIdx;
    }
}
