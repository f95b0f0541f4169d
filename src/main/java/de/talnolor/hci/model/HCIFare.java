package de.talnolor.hci.model;

/** One fare of a fare set: its name and price (in the currency's smallest unit), and where it is sold or booked (extCont). */
public class HCIFare {
    private String name;
    private Integer prc;
    private String cur;
    private HCIExtContent extCont;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPrc() {
        return prc;
    }

    public void setPrc(Integer prc) {
        this.prc = prc;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public HCIExtContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExtContent extCont) {
        this.extCont = extCont;
    }
}
