/*
 * Single-method contract yielding one deserialized value, typed only as Object.
 */
package app.core;

public interface Deserializer<T> {
    Object deserialize();
}
