/*
 * Number backed by its decimal string, parsed each time a numeric value is requested; equality and
 * hashing use the string itself.
 */
package app.core;

import java.math.BigDecimal;

public final class LazyNumber extends Number {
    public final String value;

    public LazyNumber(String value) {
        this.value = value;
    }

    /**
     * Tries int, then long cast to int, then BigDecimal: "2147483648" becomes -2147483648 through
     * the long cast, and "1.5" becomes 1.
     */
    @Override public int intValue() {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return  (int) Long.parseLong(value);
            } catch (NumberFormatException e2) {
                return new BigDecimal(value).intValue();
            }
        }
    }

    /**
     * Falls back to BigDecimal for text Long cannot parse, so "7.9" yields 7.
     */
    @Override public long longValue() {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e2) {
            return new BigDecimal(value).longValue();
        }
    }

    @Override public float floatValue() {
        return Float.parseFloat(value);
    }

    @Override public double doubleValue() {
        return Double.parseDouble(value);
    }

    @Override public String toString() {
        return value;
    }

    @Override public int hashCode() {
        return value.hashCode();
    }

    /**
     * Compares text, not numeric value, so "1" and "1.0" are not equal.
     */
    @Override public boolean equals(Object obj) {
        return this == obj || obj instanceof LazyNumber &&
                (this.value == ((LazyNumber) obj).value || this.value.equals(((LazyNumber) obj).value));
    }
}
