/*
 * Builds a request carrying a userToken, set through setToken, plus the client name and mobile
 * flag set through MobileRequestData.Builder.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class RefreshLoginRequestData extends MobileRequestData {

    @JsonField
    private String userToken;

    public static class Builder extends MobileRequestData.Builder<RefreshLoginRequestData, Builder> {
        public Builder() {
            super(new RefreshLoginRequestData());
        }

        public Builder setToken(String token) {
            ((RefreshLoginRequestData) data).userToken = token;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
