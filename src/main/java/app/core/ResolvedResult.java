package app.core;

/**
 * What a ResultResolver found: the result and the range it covers; NONE has no result and -1, -1.
 */
public final class ResolvedResult {
    public final Object result;
    public final int start;
    public final int end;

    public ResolvedResult(Object result, int start, int end) {
        this.result = result;
        this.start = start;
        this.end = end;
    }
}
