/*
 * Calling equals or hashCode always throws NullPointerException, since each body is throw null.
 */
package app.core;

public final class PlaceholderValue {
    public final boolean equals(Object obj) {
        throw null;
    }

    public final int hashCode() {
        throw null;
    }
}
