/*
 * Decoder interface that also yields a JsonFormat and a JsonElement form.
 */
package app.core;

import kotlinx.serialization.json.JsonElement;

public interface JsonConvertible extends ValueDecoder, StructureDecoder {
    JsonFormat getTitleSource();

    JsonElement toJson();
}
