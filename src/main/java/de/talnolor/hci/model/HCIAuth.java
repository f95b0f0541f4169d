/*
 * Carries an HCI request's authentication: an HCIAuthType plus aid and hash strings, each behind a
 * plain getter and setter and null until set.
 */
package de.talnolor.hci.model;

/** Authentication block of an HCI request. */
public class HCIAuth {
    private HCIAuthType type;
    private String aid;
    private String hash;

    public HCIAuthType getType() {
        return type;
    }

    public void setType(HCIAuthType type) {
        this.type = type;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
