/*
 * Resolver that reads a value from a string with a deserialization strategy and writes a value to
 * text with a serializer.
 */
package app.core;

public interface TextResolver extends Resolver {
    <T> T resolveOption(DeserializationStrategy<T> deserializationStrategy, String str);

    String resolveText(KSerializer<?> kSerializer, Object obj);
}
