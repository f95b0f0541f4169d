package de.talnolor.hci.model;

/** LocMatch: locations whose name matches a text. */
public class HCIServiceRequest_LocMatch extends HCIServiceRequest {
    private HCILocMatchInput input;

    public HCILocMatchInput getInput() {
        return input;
    }

    public void setInput(HCILocMatchInput input) {
        this.input = input;
    }
}
