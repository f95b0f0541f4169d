/*
 * Request that submits an OTP for checking. It is tied to a transaction reference and the
 * operation it was created for, with user id and token, and is built on the base fields like the
 * other request types.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;
import app.core.JsonName;

public class DimpOTPValidationRequestData extends BaseRequestData {

    @JsonField
    private String userId;
    @JsonField
    private String userToken;
    @JsonField
    private String otp;
    @JsonField
    private String transactionRef;
    /**
     * Reuses DimpOTPCreationRequestData.Method and the "methodName" key, so its values serialize
     * the same way as in the creation request.
     */
    @JsonField
    @JsonName("methodName")
    private DimpOTPCreationRequestData.Method method;

    public static class Builder extends BaseRequestData.Builder<DimpOTPValidationRequestData, Builder> {

        public Builder() {
            super(new DimpOTPValidationRequestData());
        }

        public Builder setMethod(DimpOTPCreationRequestData.Method method) {
            this.data.method = method;
            return this;
        }

        /**
         * Kept as a string, so leading zeros in the code survive.
         */
        public Builder setOtp(String otp) {
            this.data.otp = otp;
            return this;
        }

        /**
         * Has a same-named field in DimpOTPCreationResultData.Data.
         */
        public Builder setTransactionRef(String transactionRef) {
            this.data.transactionRef = transactionRef;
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
