/*
 * Login request carrying user id, password, application id and login type. It extends
 * MobileRequestData instead of BaseRequestData, so it inherits that class's fields and builder.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DimpRtaLoginRequestData extends MobileRequestData {
    @JsonField
    private String userId;
    @JsonField
    private String password;
    @JsonField
    private String applicationId;
    @JsonField
    private String loginType;

    public static class Builder extends MobileRequestData.Builder<DimpRtaLoginRequestData, Builder> {

        public Builder() {
            super(new DimpRtaLoginRequestData());
        }

        public Builder setApplicationId(String applicationId) {
            this.data.applicationId = applicationId;
            return this;
        }

        public Builder setLoginType(String loginType) {
            this.data.loginType = loginType;
            return this;
        }

        /**
         * The setter names differ from the fields: setPasswd fills password, and setUser below
         * fills userId.
         */
        public Builder setPasswd(String password) {
            this.data.password = password;
            return this;
        }

        public Builder setUser(String userId) {
            this.data.userId = userId;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
