package de.talnolor.hci.model;

/** Per-frame configuration of an HCI request. */
public class HCIRequestConfig {
    private HCIPolylineEncoding polyEnc;

    public HCIPolylineEncoding getPolyEnc() {
        return polyEnc;
    }

    public void setPolyEnc(HCIPolylineEncoding polyEnc) {
        this.polyEnc = polyEnc;
    }
}
