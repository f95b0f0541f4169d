package de.talnolor.utils;

/** How the app authenticates at the HCI endpoint: the auth type ("AID", "HASH" ...) with its aid or hash. */
public class HciInterfaceAuthentication {
    private final String type;
    private final String aid;
    private final String hash;

    public HciInterfaceAuthentication(String type, String aid, String hash) {
        this.type = type;
        this.aid = aid;
        this.hash = hash;
    }

    public String getType() {
        return type;
    }

    public String getAid() {
        return aid;
    }

    public String getHash() {
        return hash;
    }
}
