/*
 * Token login request whose builder writes the token into the userToken field of the data it
 * created.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

/**
 * Login by the user token of an earlier login.
 */
public class UserTokenLoginRequestData extends TokenizedLoginRequestData {

    @JsonField
    private String userToken;

    public static class Builder extends TokenizedLoginRequestData.Builder {
        public Builder() {
            super(new UserTokenLoginRequestData());
        }

        /**
         * The cast holds because the constructor passed a new UserTokenLoginRequestData.
         */
        @Override
        public Builder setToken(String token) {
            ((UserTokenLoginRequestData) data).userToken = token;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
