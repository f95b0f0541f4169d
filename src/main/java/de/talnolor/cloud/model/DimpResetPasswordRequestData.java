/*
 * Password-reset request naming the user and carrying the new password and its confirmation.
 * Unlike the change-password request it has no user token or current password. The builder stores
 * values as given.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DimpResetPasswordRequestData extends BaseRequestData {
    @JsonField
    private String userId;
    /**
     * Both password fields are sent as set, and nothing here compares them.
     */
    @JsonField
    private String newPassword;
    @JsonField
    private String passwordConfirmation;

    public static class Builder extends BaseRequestData.Builder<DimpResetPasswordRequestData, Builder> {

        public Builder() {
            super(new DimpResetPasswordRequestData());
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

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
