package de.talnolor.cloud.model;

import app.core.JsonField;

/**
 * A country of the account service's list: its id, name and dialling prefix.
 */
public class DimpCountry {
    @JsonField
    private String id;
    @JsonField
    private String name;
    @JsonField
    private String prefix;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }
}
