package app.core;

/**
 * The account cloud answered, but the stored value can't be read.
 */
public class CloudDataException extends Exception {
    public CloudDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
