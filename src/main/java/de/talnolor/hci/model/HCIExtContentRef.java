package de.talnolor.hci.model;

/** A reference to external content of a location. */
public class HCIExtContentRef {
    private HCIExtContent content;

    public HCIExtContent getContent() {
        return content;
    }

    public void setContent(HCIExtContent content) {
        this.content = content;
    }
}
