/*
 * Builds a singleton encoder configuration for ThreeFieldRecord in a static initializer, creating
 * ProtoTag annotations numbered 1 to 3 with the default integer encoding. Tags 1 and 2 each get a
 * one-entry map keyed by their annotation type.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EnumEncoderConfig implements MapperInterface {
    public static final EnumEncoderConfig INSTANCE;

    static {
        IntEncoding encoding = IntEncoding.DEFAULT;
        INSTANCE = new EnumEncoderConfig();
        // per-field annotation maps
        Annotation tag1 = new ProtoTag(1, encoding);
        Map map1 = new HashMap<>();
        map1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(map1));
        Annotation tag2 = new ProtoTag(2, encoding);
        Map map2 = new HashMap<>();
        map2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap<>(map2));
        ProtoTag tag3 = new ProtoTag(3, encoding);
        HashMap map3 = new HashMap<>();
        AnnotationMaps.register(tag3, map3, tag3, map3);
    }

    @Override
    public void encode(Object obj, Object ctx) {
        // Both casts run first, so any other record or context type fails here with
        // ClassCastException.
        ThreeFieldRecord record = (ThreeFieldRecord) obj;
        EncoderContext context = (EncoderContext) ctx;
        throw null;
    }
}
