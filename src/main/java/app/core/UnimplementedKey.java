/*
 * Declares a final class that overrides both equals and hashCode from Object.
 */
package app.core;

public final class UnimplementedKey {
    @Override
    public final boolean equals(Object other) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
