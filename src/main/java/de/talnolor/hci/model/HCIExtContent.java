package de.talnolor.hci.model;

/** External content of a location or tariff (a shop, a service area): its type and content. */
public class HCIExtContent {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
