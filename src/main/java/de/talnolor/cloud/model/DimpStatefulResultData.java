package de.talnolor.cloud.model;

import app.core.JsonField;

/**
 * Answer of the account service: a status code (0 is success) and, on error, the server's
 * exception.
 */
public class DimpStatefulResultData {
    @JsonField
    protected int statusCode;
    @JsonField
    protected ServerException exception;

    public int getStatusCode() {
        return statusCode;
    }

    public ServerException getException() {
        return exception;
    }

    /**
     * The error the server reports: a code and a text for the user.
     */
    public static class ServerException {
        @JsonField
        private String errorCode;
        @JsonField
        private String errorMessage;

        public ServerException(String errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
