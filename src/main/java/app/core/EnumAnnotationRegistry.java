/*
 * Builds the shared singleton instance during static initialisation, together with tag annotations
 * numbered one to six, all created under the default AnnotationPolicy. The first five tags are
 * each placed in a map keyed by their annotation type. The sixth tag and an empty map are handed
 * to AnnotationMaps.register.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EnumAnnotationRegistry implements AnnotationVisitor2 {
    public static final EnumAnnotationRegistry instance;

    static {
        AnnotationPolicy policy = AnnotationPolicy.DEFAULT;
        instance = new EnumAnnotationRegistry();
        // Each tag is keyed by its own annotationType, so every map holds exactly one entry.
        Annotation tag1 = new TagAnnotation(1, policy);
        Map tag1Map = new HashMap<>();
        tag1Map.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(tag1Map));
        Annotation tag2 = new TagAnnotation(2, policy);
        Map tag2Map = new HashMap<>();
        tag2Map.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap<>(tag2Map));
        Annotation tag3 = new TagAnnotation(3, policy);
        Map tag3Map = new HashMap<>();
        tag3Map.put(tag3.annotationType(), tag3);
        Collections.unmodifiableMap(new HashMap<>(tag3Map));
        Annotation tag4 = new TagAnnotation(4, policy);
        Map tag4Map = new HashMap<>();
        tag4Map.put(tag4.annotationType(), tag4);
        Collections.unmodifiableMap(new HashMap<>(tag4Map));
        Annotation tag5 = new TagAnnotation(5, policy);
        Map tag5Map = new HashMap<>();
        tag5Map.put(tag5.annotationType(), tag5);
        Collections.unmodifiableMap(new HashMap<>(tag5Map));
        TagAnnotation tag6 = new TagAnnotation(6, policy);
        HashMap tag6Map = new HashMap<>();
        // The same tag and the same empty map are passed for both argument pairs.
        AnnotationMaps.register(tag6, tag6Map, tag6, tag6Map);
    }

    @Override
    public final void accept(Object value, Object context) {
        EnumAnnotationTarget target = (EnumAnnotationTarget) value;
        ValueWriter valueWriter = (ValueWriter) context;
        throw null;
    }
}
