package de.talnolor.hci.model;

/** The tariff answer of a location or connection, kept as the server sent it. */
public class HCITariffResult {
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
