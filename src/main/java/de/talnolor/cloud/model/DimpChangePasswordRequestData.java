/*
 * Password-change request carrying user id, user token, the current password and the new password
 * twice. Builder fills these on top of the base fields and stores each value exactly as given.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DimpChangePasswordRequestData extends BaseRequestData {
    @JsonField
    private String userId;
    @JsonField
    private String userToken;
    @JsonField
    private String currentPassword;
    /**
     * newPassword and passwordConfirmation are separate fields sent side by side, and nothing here
     * checks that they match.
     */
    @JsonField
    private String newPassword;
    @JsonField
    private String passwordConfirmation;

    public static class Builder extends BaseRequestData.Builder<DimpChangePasswordRequestData, Builder> {

        public Builder() {
            super(new DimpChangePasswordRequestData());
        }

        public Builder setCurrentPassword(String currentPassword) {
            this.data.currentPassword = currentPassword;
            return this;
        }

        public Builder setNewPassword(String newPassword) {
            this.data.newPassword = newPassword;
            return this;
        }

        public Builder setPasswordConfirmation(String passwordConfirmation) {
            this.data.passwordConfirmation = passwordConfirmation;
            return this;
        }

        public Builder setUserId(String userId) {
            this.data.userId = userId;
            return this;
        }

        public Builder setUserToken(String userToken) {
            this.data.userToken = userToken;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
