package de.talnolor.hci.model;

/** A walk, bike or car route between two locations. */
public class HCIGisRoute {
    private String ctx;
    private Integer dist;
    private String durS;
    private Boolean getPoly;
    private HCIPolylineGroup polyG;

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public String getDurS() {
        return durS;
    }

    public void setDurS(String durS) {
        this.durS = durS;
    }

    public Boolean getGetPoly() {
        return getPoly;
    }

    public void setGetPoly(Boolean getPoly) {
        this.getPoly = getPoly;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }
}
