package de.talnolor.hci.model;

/** JourneyMatch: the journeys whose train name matches the input, on a date. */
public class HCIServiceRequest_JourneyMatch extends HCIServiceRequest {
    private String input;
    private String date;

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
