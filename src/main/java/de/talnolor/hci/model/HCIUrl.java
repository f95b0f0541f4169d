package de.talnolor.hci.model;

/** A web address of the common data. */
public class HCIUrl {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
