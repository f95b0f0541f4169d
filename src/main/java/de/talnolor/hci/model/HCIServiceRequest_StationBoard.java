/*
 * Holds the parameters of a station board query: board type, the stop, start date and time, a
 * duration, a journey cap and whether pass lists are wanted. Values are stored as given, and no
 * field is checked.
 */
package de.talnolor.hci.model;

/** StationBoard: the departures (or arrivals) at one stop from a date and time on. */
public class HCIServiceRequest_StationBoard extends HCIServiceRequest {

    /**
     * Null until set; HCIStationBoardType offers DEP and ARR.
     */
    private HCIStationBoardType type;
    private HCILocation stbLoc;
    private String date;
    private String time;
    private Integer dur;
    private Integer maxJny;
    /**
     * Unlike the other wrappers here, this defaults to false, so pass lists stay off unless set to
     * true. setGetPasslist(null) still clears it to null.
     */
    private Boolean getPasslist = false;

    public HCIStationBoardType getType() {
        return type;
    }

    public void setType(HCIStationBoardType type) {
        this.type = type;
    }

    public HCILocation getStbLoc() {
        return stbLoc;
    }

    public void setStbLoc(HCILocation stbLoc) {
        this.stbLoc = stbLoc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getDur() {
        return dur;
    }

    public void setDur(Integer dur) {
        this.dur = dur;
    }

    public Integer getMaxJny() {
        return maxJny;
    }

    public void setMaxJny(Integer maxJny) {
        this.maxJny = maxJny;
    }

    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }
}
