/*
 * Holds the two strings a reconstruction needs, ctx and date, as unvalidated values with plain
 * getters and setters.
 */
package de.talnolor.hci.model;

/** One connection to reconstruct, by its context. */
public class HCIReconstruction {
    private String ctx;
    private String date;

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
