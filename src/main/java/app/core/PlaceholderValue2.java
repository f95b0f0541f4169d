/*
 * Final class overriding both equals and hashCode from Object.
 */
package app.core;

public final class PlaceholderValue2 {
    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
