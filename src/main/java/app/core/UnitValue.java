/*
 * Singleton value in which every instance equals any other.
 */
package app.core;

public final class UnitValue extends AbstractValue {
    public static final UnitValue INSTANCE = new UnitValue();

    @Deprecated
    public UnitValue() {
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof UnitValue);
    }

    @Override
    public final int hashCode() {
        // Hashing on the class keeps hashCode consistent with equals across all instances.
        return UnitValue.class.hashCode();
    }
}
