/*
 * Builds a login request with a user and a password on top of the mobile request fields. setPasswd
 * and setUser return this builder, and the inherited setClientName and setMobile return it too
 * through getThis, so all four setters chain in any order.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class LoginRequestData extends MobileRequestData {

    @JsonField
    private String passwd;

    @JsonField
    private String user;

    public static class Builder extends MobileRequestData.Builder<LoginRequestData, Builder> {
        public Builder() {
            super(new LoginRequestData());
        }

        public Builder setPasswd(String passwd) {
            ((LoginRequestData) data).passwd = passwd;
            return this;
        }

        public Builder setUser(String user) {
            ((LoginRequestData) data).user = user;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
