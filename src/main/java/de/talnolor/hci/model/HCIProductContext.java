/*
 * A plain data holder of ten String fields describing a product's category, number, admin and
 * line. It does no parsing, so every value stays the raw string, and any value not set stays null.
 */
package de.talnolor.hci.model;

/** Category and number details of a product. */
public class HCIProductContext {
    private String name;
    private String num;
    private String matchId;
    /**
     * catOut, catOutS and catOutL are three independent fields; none falls back to another when it
     * is null, so a reader wanting some category text has to try each one itself.
     */
    private String catOut;
    private String catOutS;
    private String catOutL;
    private String catIn;
    private String catCode;
    private String admin;
    /**
     * HCIProduct has its own lineId; nothing here copies between the two, so they can differ, or
     * one can be null while the other is set.
     */
    private String lineId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getCatOut() {
        return catOut;
    }

    public void setCatOut(String catOut) {
        this.catOut = catOut;
    }

    public String getCatOutS() {
        return catOutS;
    }

    public void setCatOutS(String catOutS) {
        this.catOutS = catOutS;
    }

    public String getCatOutL() {
        return catOutL;
    }

    public void setCatOutL(String catOutL) {
        this.catOutL = catOutL;
    }

    public String getCatIn() {
        return catIn;
    }

    public void setCatIn(String catIn) {
        this.catIn = catIn;
    }

    public String getCatCode() {
        return catCode;
    }

    public void setCatCode(String catCode) {
        this.catCode = catCode;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
}
