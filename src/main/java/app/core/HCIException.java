package app.core;

import de.talnolor.hci.model.HCIServiceError;

/** An HCI call that the server answered with an error code. */
public class HCIException extends Exception {
    private final HCIServiceError error;

    public HCIException(HCIServiceError error, String message) {
        super(error + (message != null ? ": " + message : ""));
        this.error = error;
    }

    public HCIException(HciErrorInfo info) {
        this(info.getError(), info.getMessage());
    }

    public HCIServiceError getError() {
        return error;
    }
}
