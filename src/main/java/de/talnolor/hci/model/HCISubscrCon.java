package de.talnolor.hci.model;

/** A connection subscription: the connection by its reconstruction context. */
public class HCISubscrCon {
    private String ctxRecon;

    public String getCtxRecon() {
        return ctxRecon;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }
}
