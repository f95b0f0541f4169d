package app.core;

/** Why a request cannot be made or gave nothing: its type, with the server's text and the cause where known. */
public class RequestError {
    public enum Type {
        NONE,
        DEVICE_OFFLINE,
        TRAINSEARCH_EMPTY_RESULT
    }

    public final Type type;
    public final String errorText;
    public final Throwable cause;

    public RequestError(Type type, String errorText, Throwable cause) {
        this.type = type;
        this.errorText = errorText;
        this.cause = cause;
    }
}
