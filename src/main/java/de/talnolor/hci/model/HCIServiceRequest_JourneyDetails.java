package de.talnolor.hci.model;

/** JourneyDetails: the stops and times of one journey, named by its jid, on a date. */
public class HCIServiceRequest_JourneyDetails extends HCIServiceRequest {
    private String jid;
    private String date;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
