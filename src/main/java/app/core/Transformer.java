/*
 * Turns a getter over Object into a typed serializer for T.
 */
package app.core;

public interface Transformer<T> {
    TypeSerializer<T> transform(Getter<Object> getter);
}
