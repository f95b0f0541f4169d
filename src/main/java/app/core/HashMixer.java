package app.core;

/** Steps of a hash code built field by field, as value classes build theirs. */
public final class HashMixer {
    private HashMixer() {
    }

    /** Adds a field's hash to the hash so far and multiplies for the next field. */
    public static int mix(int fieldHash, int hashSoFar, int multiplier) {
        return (hashSoFar + fieldHash) * multiplier;
    }
}
