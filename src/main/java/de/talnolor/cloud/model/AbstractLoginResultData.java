/*
 * Holds fields shared by login responses, read from JSON: the logged-in clients, the server time
 * and the expiry.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

import java.util.ArrayList;
import java.util.List;

public class AbstractLoginResultData {

    /**
     * The list starts empty and the two time fields start at 0L, so a fresh instance returns
     * non-null values from its getters.
     */
    @JsonField
    private List<String> loggedInClients = new ArrayList<>();
    @JsonField
    private Long serverTime = 0L;
    @JsonField
    private Long validUntil = 0L;

    public List<String> getLoggedInClients() {
        return loggedInClients;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public Long getValidUntil() {
        return validUntil;
    }
}
