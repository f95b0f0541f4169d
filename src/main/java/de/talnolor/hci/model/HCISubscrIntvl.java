package de.talnolor.hci.model;

/** An interval subscription: the connections from one location to another departing from time ("HHmmss") for period minutes. */
public class HCISubscrIntvl {
    private String depLoc;
    private String arrLoc;
    private String time;
    private Integer period;

    public String getDepLoc() {
        return depLoc;
    }

    public void setDepLoc(String depLoc) {
        this.depLoc = depLoc;
    }

    public String getArrLoc() {
        return arrLoc;
    }

    public void setArrLoc(String arrLoc) {
        this.arrLoc = arrLoc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }
}
