package de.talnolor.cloud.model;

import app.core.JsonField;

public class RefreshLoginResultData extends AbstractLoginResultData {

    /**
     * Starts as FALSE, so it reads FALSE unless something assigns another value.
     */
    @JsonField
    private ValidType validType = ValidType.FALSE;

    public ValidType getValidType() {
        return validType;
    }

}
