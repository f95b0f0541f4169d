package de.talnolor.hci.model;

/** One occurrence of an event: the event (eventX) at a location (locX) on a date ("yyyyMMdd") and time ("HHmmss"). */
public class HCIEventLocation {
    private Integer eventX;
    private Integer locX;
    private String date;
    private String time;

    public Integer getEventX() {
        return eventX;
    }

    public void setEventX(Integer eventX) {
        this.eventX = eventX;
    }

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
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
}
