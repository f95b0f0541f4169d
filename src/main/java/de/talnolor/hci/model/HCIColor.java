/*
 * Stores the four colour components as boxed integers with plain accessors and no range check.
 */
package de.talnolor.hci.model;

/** An RGBA colour. */
public class HCIColor {
    /**
     * Each component stays null until set, so a reader must handle a missing value rather than
     * assume 0.
     */
    private Integer r;
    private Integer g;
    private Integer b;
    private Integer a;

    public Integer getR() {
        return r;
    }

    public void setR(Integer r) {
        this.r = r;
    }

    public Integer getG() {
        return g;
    }

    public void setG(Integer g) {
        this.g = g;
    }

    public Integer getB() {
        return b;
    }

    public void setB(Integer b) {
        this.b = b;
    }

    public Integer getA() {
        return a;
    }

    public void setA(Integer a) {
        this.a = a;
    }
}
