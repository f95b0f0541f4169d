package de.talnolor.hci.model;

/** The tariff answer of a location or connection, kept as the server sent it: its status and fare sets. */
public class HCITariffResult {
    private String statusCode;
    private java.util.List<HCIFareSet> fareSetL = new java.util.ArrayList<>();

    public java.util.List<HCIFareSet> getFareSetL() {
        return fareSetL;
    }

    public void setFareSetL(java.util.List<HCIFareSet> fareSetL) {
        this.fareSetL = fareSetL;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
