/*
 * Builds a request carrying a userToken, set through setToken, alongside the client name and
 * mobile flag set through MobileRequestData.Builder.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class LogoutRequestData extends MobileRequestData {

    @JsonField
    private String userToken;

    public static class Builder extends MobileRequestData.Builder<LogoutRequestData, Builder> {

        public Builder() {
            super(new LogoutRequestData());
        }

        public Builder setToken(String token) {
            ((LogoutRequestData) data).userToken = token;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
