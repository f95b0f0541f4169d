package de.talnolor.dimp.model;

import app.core.JsonField;

/**
 * Class that encapsulates the data of a taxi booking-confirmation
 */
public class DimpTaxiBookingConfirmation {
    /**
     * With no setters, confirmationId reads 0 and featureType reads null until the annotated
     * fields are filled.
     */
    @JsonField
    private int confirmationId;
    @JsonField
    private String featureType;

    /**
     * @return booking-confirmation-id
     */
    public int getConfirmationId() {
        return confirmationId;
    }

    /**
     * @return booking feature-type
     */
    public String getFeatureType() {
        return featureType;
    }

}
