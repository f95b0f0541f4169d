/*
 * Binds one reflected field to a JSON type adapter that the serializer resolves once, at
 * construction, for the field's declared type. Reading stores the adapter's output in the target
 * object. Writing reads the field reflectively and writes it through a RuntimeTypeAdapter built
 * from the serializer, the adapter and the declared type.
 */
package app.core;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class ReflectiveBoundField extends ReflectiveAdapterFactory.BoundField {
    public final JsonTypeAdapter<?> typeAdapter;
    public final DimpSerializer gson;
    public final TypedList fieldType;
    public final boolean nullSafe;

    public ReflectiveBoundField(String name, boolean serialize, boolean deserialize, Field field, Object fieldValue, final DimpSerializer context, final TypedList fieldType, boolean nullSafe) {
        super(name, serialize, deserialize, field, fieldValue);
        this.gson = context;
        this.fieldType = fieldType;
        this.nullSafe = nullSafe;
        this.typeAdapter = context.adapterFor(fieldType);
    }

    @Override
    public void readField(JsonStreamReader reader, Object value) throws JsonFormatException, IllegalAccessException, MalformedURLException, UnknownHostException {
        Object fieldValue = this.typeAdapter.read(reader);
        // With nullSafe set, a null read leaves the field's current value in place; otherwise null
        // is assigned too.
        if (fieldValue != null || !this.nullSafe) {
            field.set(value, fieldValue);
        }
    }

    @Override
    public void writeField(JsonStreamWriter writer, Field field, Object value) throws IOException, IllegalAccessException {
        Object fieldValue = field.get(value);

        new RuntimeTypeAdapter(this.gson, this.typeAdapter, this.fieldType.type).write(writer, fieldValue);
    }
}
