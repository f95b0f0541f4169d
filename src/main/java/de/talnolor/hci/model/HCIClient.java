/*
 * Holds the client block as plain fields with a getter and setter each and no checks, so whatever
 * a caller sets is what the request carries; id and type take the typed HCIClientId and
 * HCIClientType values.
 */
package de.talnolor.hci.model;

/** Client block of an HCI request: id, app name, user agent, platform, OS, layout, version and screen size. */
public class HCIClient {
    /**
     * HCIClientId.fromValue refuses null or empty text, but this field and its setter still accept
     * null.
     */
    private HCIClientId id;
    private String name;
    private String ua;
    private HCIClientType type;
    private String os;
    private String l;
    /**
     * Boxed, so an unset value stays null instead of 0.
     */
    private Integer v;
    private String res;

    public HCIClientId getId() {
        return id;
    }

    public void setId(HCIClientId id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public HCIClientType getType() {
        return type;
    }

    public void setType(HCIClientType type) {
        this.type = type;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public Integer getV() {
        return v;
    }

    public void setV(Integer v) {
        this.v = v;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
