package de.talnolor.hci.model;

/** EventSearch: the events taking place on one date ("yyyyMMdd"). */
public class HCIServiceRequest_EventSearch extends HCIServiceRequest {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
