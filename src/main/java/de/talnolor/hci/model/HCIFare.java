package de.talnolor.hci.model;

/** One fare of a fare set: its name and price (in the currency's smallest unit). */
public class HCIFare {
    private String name;
    private Integer prc;
    private String cur;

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
}
