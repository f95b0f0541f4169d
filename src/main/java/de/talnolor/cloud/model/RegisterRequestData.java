/*
 * Builds a request holding a user name and a password. It extends BaseRequestData rather than
 * MobileRequestData, so the clientName and mobile fields are not part of it. Both setters return
 * this Builder for chaining.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class RegisterRequestData extends BaseRequestData {

    @JsonField
    private String passwd;

    @JsonField
    private String user;

    public static class Builder extends BaseRequestData.Builder<RegisterRequestData, Builder> {
        public Builder() {
            super(new RegisterRequestData());
        }

        public Builder setPasswd(String passwd) {
            ((RegisterRequestData) data).passwd = passwd;
            return this;
        }

        public Builder setUser(String user) {
            ((RegisterRequestData) data).user = user;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
