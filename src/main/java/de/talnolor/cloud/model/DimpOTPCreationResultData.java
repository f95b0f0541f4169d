/*
 * OTP creation result whose nested Data object carries the transaction reference and the attempt
 * and timing counters of the current OTP cycle.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DimpOTPCreationResultData extends DimpStatefulResultData {
    /**
     * Has no initialiser, so it is null until filled.
     */
    @JsonField
    private Data otpData;

    public Data getOtpData() {
        return otpData;
    }

    public static class Data {

        /**
         * transactionRef has a same-named field in DimpOTPValidationRequestData. The numeric
         * fields below are primitives and read 0 when never set.
         */
        @JsonField
        private String transactionRef;
        @JsonField
        private int remainingAttemptsInCurrentOtpCycle;
        @JsonField
        private long remainingTimeInCurrentOtpCycle;
        @JsonField
        private long lockOutDurationUntilNextOtpCycle;
        @JsonField
        private long validFor;

        public long getLockOutDurationUntilNextOtpCycle() {
            return lockOutDurationUntilNextOtpCycle;
        }

        public int getRemainingAttemptsInCurrentOtpCycle() {
            return remainingAttemptsInCurrentOtpCycle;
        }

        public long getRemainingTimeInCurrentOtpCycle() {
            return remainingTimeInCurrentOtpCycle;
        }

        public String getTransactionRef() {
            return transactionRef;
        }

        public long getValidFor() {
            return validFor;
        }
    }
}
