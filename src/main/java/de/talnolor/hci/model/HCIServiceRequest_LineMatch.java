package de.talnolor.hci.model;

/** LineMatch: lines whose name matches the input. */
public class HCIServiceRequest_LineMatch extends HCIServiceRequest {
    private String input;

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }
}
