/*
 * Registration request carrying account, name, contact and preference fields, filled through
 * Builder on top of the base fields. thirdParty starts true and preferredCommunication starts as
 * "Email". The builder can change thirdParty but has no setter for preferredCommunication.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DimpRegistrationRequestData extends BaseRequestData {
    @JsonField
    private String userId;
    @JsonField
    private String email;
    @JsonField
    private String password;
    @JsonField
    private String mobileNumber;
    @JsonField
    private String firstName;
    @JsonField
    private String middleName;
    @JsonField
    private String lastName;
    @JsonField
    private String title;
    @JsonField
    private String nationality;
    @JsonField
    private String preferredLanguage;
    /**
     * Stays true unless setThirdParty(false) is called.
     */
    @JsonField
    private boolean thirdParty = true;
    /**
     * No setter in this class changes it, so a built request carries "Email".
     */
    @JsonField
    private String preferredCommunication = "Email";

    /**
     * The only getter declared in this class.
     */
    public String getEmail() {
        return email;
    }

    public static class Builder extends BaseRequestData.Builder<DimpRegistrationRequestData, Builder> {

        public Builder() {
            super(new DimpRegistrationRequestData());
        }

        public Builder setEmail(String email) {
            this.data.email = email;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.data.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.data.lastName = lastName;
            return this;
        }

        public Builder setMiddleName(String middleName) {
            this.data.middleName = middleName;
            return this;
        }

        public Builder setMobileNumber(String mobileNumber) {
            // Strips one leading plus as the OTP request does: "+4912" becomes "4912", and null is
            // stored as null.
            if (mobileNumber != null && mobileNumber.startsWith("+")) {
                mobileNumber = mobileNumber.substring(1);
            }
            this.data.mobileNumber = mobileNumber;
            return this;
        }

        /**
         * Writes the nationality field; the Id suffix appears only in the setter name.
         */
        public Builder setNationalityId(String nationalityId) {
            this.data.nationality = nationalityId;
            return this;
        }

        public Builder setPassword(String password) {
            this.data.password = password;
            return this;
        }

        public Builder setPreferredLanguage(String preferredLanguage) {
            this.data.preferredLanguage = preferredLanguage;
            return this;
        }

        public Builder setThirdParty(boolean thirdParty) {
            this.data.thirdParty = thirdParty;
            return this;
        }

        /**
         * Writes the title field, as setNationalityId does for nationality.
         */
        public Builder setTitleId(String titleId) {
            this.data.title = titleId;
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
