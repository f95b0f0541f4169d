/*
 * Gathers settings for Gson and builds a mapper from them. applyDefaults limits mapping to fields
 * marked with JsonField, names those fields and enum constants by JsonName, and switches the
 * strict check to those JSON names. build then adds HTML escaping and the strict unknown-member
 * check according to the two public flags, so applyDefaults and the flags must be set before
 * build.
 */
package app.core;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds the JSON mapper of the cloud models. With applyDefaults only JsonField fields are mapped,
 * under the name that JsonName gives, and enum constants are written by their JsonName too.
 */
public class JsonMapperFactory {
    /**
     * When set, reading a JSON object with a member that its model class does not map fails.
     */
    public boolean failOnUnknownProperties = true;

    /**
     * When cleared, characters such as < > & = ' are written as they are, not as unicode escapes, so
     * that the JSON reads plainly where it is put into a page's URL.
     */
    public boolean escapeHtml = true;

    /**
     * One builder collects every setting, and each call changes it in place.
     */
    private final GsonBuilder builder = new GsonBuilder();
    /**
     * Only applyDefaults sets this; it decides whether the strict check compares JSON names or
     * Java field names.
     */
    private boolean annotatedOnly = false;

    public void applyDefaults() {
        annotatedOnly = true;
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // A field without JsonField is left out of both reading and writing.
                return f.getAnnotation(JsonField.class) == null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // No class is skipped as a whole; only single fields are.
                return false;
            }
        });
        // A field marked JsonName("x") maps as "x", and a field count without it maps as "count".
        builder.setFieldNamingStrategy(JsonMapperFactory::jsonName);
        builder.registerTypeAdapterFactory(new EnumAdapterFactory());
    }

    public Gson build() {
        // Escaping is Gson's default, so it is only turned off here.
        if (!escapeHtml) {
            builder.disableHtmlEscaping();
        }
        if (failOnUnknownProperties) {
            // The factory takes annotatedOnly as it stands at this moment, so a later
            // applyDefaults would not change its name check.
            builder.registerTypeAdapterFactory(new StrictObjectAdapterFactory(annotatedOnly));
        }
        return builder.create();
    }

    static String jsonName(Field field) {
        JsonName name = field.getAnnotation(JsonName.class);
        return name != null ? name.value() : field.getName();
    }

    /**
     * Reads and writes enum constants by their JsonName, or by their Java name without one.
     */
    static final class EnumAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null leaves non-enum types, and the raw Enum class, to the other
            // factories.
            Class<? super T> raw = type.getRawType();
            if (!Enum.class.isAssignableFrom(raw) || raw == Enum.class) {
                return null;
            }
            if (!raw.isEnum()) {
                // A constant with a body is a subclass of its enum.
                raw = raw.getSuperclass();
            }
            final Map<String, Object> byName = new HashMap<>();
            final Map<Object, String> toName = new HashMap<>();
            // Only the constant fields are taken, so other fields of the enum are ignored. If two
            // constants share a JSON name, byName keeps the one put last.
            for (Field field : raw.getDeclaredFields()) {
                if (!field.isEnumConstant()) {
                    continue;
                }
                // The constant is looked up by its Java field name, while the map keys use its
                // JSON name.
                Object constant = Enum.valueOf((Class) raw, field.getName());
                String name = jsonName(field);
                byName.put(name, constant);
                toName.put(constant, name);
            }
            return (TypeAdapter<T>) new TypeAdapter<Object>() {
                @Override
                public void write(JsonWriter out, Object value) throws IOException {
                    // A null value is written as JSON null.
                    out.value(value == null ? null : toName.get(value));
                }

                @Override
                public Object read(JsonReader in) throws IOException {
                    // A JSON null is consumed here so that the reader moves past it.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // An unknown name reads as null.
                    return byName.get(in.nextString());
                }
            };
        }
    }

    /**
     * Rejects a JSON object that carries a member the model class does not map.
     */
    static final class StrictObjectAdapterFactory implements TypeAdapterFactory {
        private final boolean annotatedOnly;

        StrictObjectAdapterFactory(boolean annotatedOnly) {
            this.annotatedOnly = annotatedOnly;
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final Class<? super T> raw = type.getRawType();
            // Primitives, arrays, enums, interfaces, collections, maps, JSON trees and java,
            // javax, android and kotlin classes are not checked.
            if (raw.isPrimitive() || raw.isArray() || raw.isEnum() || raw.isInterface()
                    || Collection.class.isAssignableFrom(raw) || Map.class.isAssignableFrom(raw)
                    || JsonElement.class.isAssignableFrom(raw) || isPlatformClass(raw)) {
                return null;
            }
            // The delegate is the adapter Gson would use without this factory, so mapping does not
            // come back here for the same type.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            // The known names are worked out once, when the adapter for this type is made.
            final Set<String> known = mappedNames(raw);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // Null, strings, arrays and other non-object tokens go straight to the
                    // delegate, unchecked.
                    if (in.peek() != JsonToken.BEGIN_OBJECT) {
                        return delegate.read(in);
                    }
                    // The object is read into a tree first, so that its keys can be checked before
                    // the delegate maps that tree.
                    JsonObject object = JsonParser.parseReader(in).getAsJsonObject();
                    for (String member : object.keySet()) {
                        // The first unknown member throws; a class with fields a and b rejects
                        // {"a":1,"c":2} because of "c".
                        if (!known.contains(member)) {
                            throw new JsonSyntaxException("Unknown property \"" + member + "\" for " + raw.getName());
                        }
                    }
                    return delegate.fromJsonTree(object);
                }
            };
        }

        private Set<String> mappedNames(Class<?> raw) {
            Set<String> names = new HashSet<>();
            // Fields declared in superclasses up to Object count as mapped too.
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Static and transient fields are left out, since Gson by default maps neither
                    // of them.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || (annotatedOnly && field.getAnnotation(JsonField.class) == null)) {
                        continue;
                    }
                    // Without applyDefaults no naming strategy is set, so the Java field name is
                    // the JSON name.
                    names.add(annotatedOnly ? jsonName(field) : field.getName());
                }
            }
            return names;
        }

        private static boolean isPlatformClass(Class<?> raw) {
            String name = raw.getName();
            return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("kotlin.");
        }
    }
}
