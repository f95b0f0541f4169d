/*
 * Builds a singleton encoder configuration for FiveFieldRecord in a static initializer, creating
 * ProtoTag annotations numbered 1 to 5 with the default integer encoding. Tags 1 to 4 each get a
 * one-entry map keyed by their annotation type.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ListEncoderConfig implements MapperInterface {
    public static final ListEncoderConfig INSTANCE;

    static {
        IntEncoding encoding = IntEncoding.DEFAULT;
        INSTANCE = new ListEncoderConfig();
        // per-field annotation maps
        Annotation tag1 = new ProtoTag(1, encoding);
        Map map1 = new HashMap<>();
        map1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(map1));
        Annotation tag2 = new ProtoTag(2, encoding);
        Map map2 = new HashMap<>();
        map2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap<>(map2));
        Annotation tag3 = new ProtoTag(3, encoding);
        Map map3 = new HashMap<>();
        map3.put(tag3.annotationType(), tag3);
        Collections.unmodifiableMap(new HashMap<>(map3));
        Annotation tag4 = new ProtoTag(4, encoding);
        Map map4 = new HashMap<>();
        map4.put(tag4.annotationType(), tag4);
        Collections.unmodifiableMap(new HashMap<>(map4));
        ProtoTag tag5 = new ProtoTag(5, encoding);
        HashMap map5 = new HashMap<>();
        // Tag 5 is passed to AnnotationMaps.register together with a map that is still empty at
        // that point.
        AnnotationMaps.register(tag5, map5, tag5, map5);
    }

    @Override
    public void encode(Object obj, Object ctx) {
        // Both casts run first, so any other record or context type fails here with
        // ClassCastException.
        FiveFieldRecord record = (FiveFieldRecord) obj;
        EncoderContext context = (EncoderContext) ctx;
        throw null;
    }
}
