package app.core;

/**
 * A request to the account cloud failed: no endpoint, no answer, or an error status.
 */
public class CloudException extends Exception {
    public CloudException(String message) {
        super(message);
    }

    public CloudException(String message, Throwable cause) {
        super(message, cause);
    }
}
