package de.talnolor.hci.model;

/** The context a connection can be rebuilt from. */
public class HCIConnectionReconstruction {
    private String ctx;

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }
}
