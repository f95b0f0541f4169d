/*
 * Resolves a result from three ids; NONE is a shared result holding null and -1.
 */
package app.core;

public interface ResultResolver {
    public static final ResolvedResult NONE = new ResolvedResult(null, -1, -1);

    public ResolvedResult resolve(int firstId, int startId, int endId);
}
