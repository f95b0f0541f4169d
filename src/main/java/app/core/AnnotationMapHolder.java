/*
 * Provides one shared visitor instance; its class initializer builds single-entry maps from
 * annotation type to a FieldAnnotation, numbered 1 to 3 and sharing one DefaultPolicy, with the
 * third handed to AnnotationMaps.putAndCopy.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;

public final class AnnotationMapHolder implements AnnotationVisitor2 {

    public static final AnnotationMapHolder INSTANCE;

    static {
        final DefaultPolicy policy = DefaultPolicy.DEFAULT;
        INSTANCE = new AnnotationMapHolder();
        final HashMap map = new HashMap<>();
        final Annotation annotation = new FieldAnnotation(1, policy);
        // The key is the annotation's own annotationType(), so each map holds one entry per
        // annotation type.
        map.put(annotation.annotationType(), annotation);
        Collections.unmodifiableMap(new HashMap(map));
        final HashMap map2 = new HashMap<>();
        final Annotation annotation2 = new FieldAnnotation(2, policy);
        map2.put(annotation2.annotationType(), annotation2);
        Collections.unmodifiableMap(new HashMap(map2));
        final HashMap map3 = new HashMap<>();
        final FieldAnnotation annotation3 = new FieldAnnotation(3, policy);
        AnnotationMaps.putAndCopy(annotation3, map3, annotation3, map3);
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The visitor expects an Annotated and a ValueWriter; an argument of any other type fails
        // these casts with ClassCastException.
        final Annotated annotated = (Annotated) obj;
        final ValueWriter valueWriter = (ValueWriter) obj2;
        throw null;
    }
}
