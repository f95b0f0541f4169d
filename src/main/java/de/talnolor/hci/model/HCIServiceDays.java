package de.talnolor.hci.model;

/** The days a journey or connection runs: regular (sDaysR) and irregular (sDaysI) texts and the day bitmask (sDaysB). */
public class HCIServiceDays {
    private String sDaysR;
    private String sDaysI;
    private String sDaysB;

    public String getSDaysR() {
        return sDaysR;
    }

    public void setSDaysR(String sDaysR) {
        this.sDaysR = sDaysR;
    }

    public String getSDaysI() {
        return sDaysI;
    }

    public void setSDaysI(String sDaysI) {
        this.sDaysI = sDaysI;
    }

    public String getSDaysB() {
        return sDaysB;
    }

    public void setSDaysB(String sDaysB) {
        this.sDaysB = sDaysB;
    }
}
