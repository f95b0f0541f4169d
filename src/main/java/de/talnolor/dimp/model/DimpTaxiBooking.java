package de.talnolor.dimp.model;

import app.core.JsonField;

/**
 * Class that encapsulates the data of a taxi booking-confirmation
 */
public class DimpTaxiBooking {
    /**
     * There are no setters here, so processId stays 0 and confirmation stays null unless the
     * annotated fields are filled.
     */
    @JsonField
    private int processId;
    @JsonField
    private DimpTaxiBookingConfirmation confirmation;

    /**
     * @return object holding booking-confirmation
     */
    public DimpTaxiBookingConfirmation getConfirmation() {
        return confirmation;
    }

    /**
     * @return process id
     */
    public int getProcessId() {
        return processId;
    }

}
