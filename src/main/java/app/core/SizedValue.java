/*
 * Abstract value that reports a size, a label and a long timestamp.
 */
package app.core;

public abstract class SizedValue {
    public abstract int getSize();

    public abstract String getLabel();

    public abstract long getTimestamp();
}
