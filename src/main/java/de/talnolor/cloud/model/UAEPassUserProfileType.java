package de.talnolor.cloud.model;

import app.core.JsonField;

/**
 * The user's profile from the UAE Pass digital ID, as the account service returns it with the
 * RTA user: the digital ID's user id.
 */
public class UAEPassUserProfileType {
    @JsonField
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
