package app.core;

import de.talnolor.hci.model.HCIServiceError;

/**
 * The error of an HCI answer: its code (OK when there is none) and the server's text.
 */
public class HciErrorInfo {
    private final HCIServiceError error;
    private final String message;

    public HciErrorInfo(String message) {
        this(null, message);
    }

    public HciErrorInfo(HCIServiceError error, String message) {
        this.error = error;
        this.message = message;
    }

    /** The error code; null for an error that did not come from the server. */
    public HCIServiceError getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    /** Whether this describes a failure (any code but OK, or a local error). */
    public boolean isError() {
        return error != HCIServiceError.OK;
    }
}
