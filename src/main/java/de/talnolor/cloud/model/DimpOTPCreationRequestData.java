/*
 * Request for a one-time password naming the user, contact channels, the preferred channel and the
 * operation it is for. JsonName maps the method field to the key "methodName", preferredLanguage
 * to "preferedLanguage" and each enum constant to a lower camel name. Renaming Java members
 * therefore leaves the wire format unchanged.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;
import app.core.JsonName;

public class DimpOTPCreationRequestData extends BaseRequestData {
    @JsonField
    private String userId;
    @JsonField
    private String userToken;
    @JsonField
    private String email;
    @JsonField
    private String mobileNumber;
    @JsonField
    private Type preferredOtpType;
    /**
     * DimpOTPValidationRequestData uses the same enum and key, so the creation and validation
     * requests name the operation alike.
     */
    @JsonField
    @JsonName("methodName")
    private Method method;
    @JsonField
    @JsonName("preferedLanguage")
    private String preferredLanguage;

    public static class Builder extends BaseRequestData.Builder<DimpOTPCreationRequestData, Builder> {

        public Builder() {
            super(new DimpOTPCreationRequestData());
        }

        public Builder setEmail(String email) {
            this.data.email = email;
            return this;
        }

        public Builder setMethod(Method method) {
            this.data.method = method;
            return this;
        }

        public Builder setMobileNumber(String mobileNumber) {
            // Only one leading plus is removed: "+4912" becomes "4912", "++12" becomes "+12", and
            // null is stored as null.
            if (mobileNumber != null && mobileNumber.startsWith("+")) {
                mobileNumber = mobileNumber.substring(1);
            }
            this.data.mobileNumber = mobileNumber;
            return this;
        }

        public Builder setPreferredLanguage(String preferredLanguage) {
            this.data.preferredLanguage = preferredLanguage;
            return this;
        }

        public Builder setPreferredOtpType(Type preferredOtpType) {
            this.data.preferredOtpType = preferredOtpType;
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

        /**
         * Only delegates to the base create, returning the same instance.
         */
        @Override
        public DimpOTPCreationRequestData create() {
            return super.create();
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }

    /**
     * Sent as "email" or "mobile" in preferredOtpType.
     */
    public enum Type {
        @JsonName("email")
        EMAIL, @JsonName("mobile")
        MOBILE
    }

    public enum Method {
        @JsonName("createUser")
        CREATE_USER, @JsonName("changePassword")
        CHANGE_PASSWORD, @JsonName("resetPassword")
        RESET_PASSWORD, @JsonName("updateMobile")
        UPDATE_MOBILE, @JsonName("updateEmail")
        UPDATE_EMAIL
    }
}
