/*
 * Shared mapper instance whose class initialization builds field annotations numbered 1, 2 and 3
 * with the default policy, each keyed by its annotation type, and registers the third through
 * AnnotationMaps.putAnnotation. Its encode method takes a message and a writer as plain objects
 * and casts them to EncodableMessage and ValueWriter.
 */
package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AnnotationMapSetup implements MapperInterface {

    public static final AnnotationMapSetup INSTANCE = new AnnotationMapSetup();

    static {

        DefaultPolicy defaultPolicy = DefaultPolicy.DEFAULT;

        FieldAnnotation fieldAnnotation = new FieldAnnotation(1, defaultPolicy);
        Map fieldAnnotationMap = new HashMap<>();
        fieldAnnotationMap.put(fieldAnnotation.annotationType(), fieldAnnotation);
        Collections.unmodifiableMap(new HashMap<>(fieldAnnotationMap));

        FieldAnnotation fieldAnnotation2 = new FieldAnnotation(2, defaultPolicy);
        Map fieldAnnotationMap2 = new HashMap<>();
        fieldAnnotationMap2.put(fieldAnnotation2.annotationType(), fieldAnnotation2);
        Collections.unmodifiableMap(new HashMap<>(fieldAnnotationMap2));

        FieldAnnotation fieldAnnotation3 = new FieldAnnotation(3, defaultPolicy);

        HashMap map = new HashMap();
        AnnotationMaps.putAnnotation(fieldAnnotation3, map, fieldAnnotation3, map);
    }

    @Override
    public final void encode(Object object1, Object object2) {

        // Arguments of other types fail here with ClassCastException before anything else runs.
        EncodableMessage message = (EncodableMessage) object1;
        ValueWriter valueWriter = (ValueWriter) object2;
        throw null;
    }
}
