/*
 * Creates the singleton instance during static initialisation, along with tags one to three under
 * the default AnnotationPolicy. Tags one and two are each keyed in a map by annotation type. Tag
 * three and an empty map are passed to AnnotationMaps.register, with each passed twice.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EnumAnnotationValidator implements AnnotationVisitor2 {
    public static final EnumAnnotationValidator instance;

    static {
        AnnotationPolicy policy = AnnotationPolicy.DEFAULT;
        instance = new EnumAnnotationValidator();
        Annotation tag1 = new TagAnnotation(1, policy);
        Map tag1Map = new HashMap<>();
        tag1Map.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(tag1Map));
        Annotation tag2 = new TagAnnotation(2, policy);
        Map tag2Map = new HashMap<>();
        tag2Map.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap<>(tag2Map));
        TagAnnotation tag3 = new TagAnnotation(3, policy);
        HashMap tag3Map = new HashMap<>();
        AnnotationMaps.register(tag3, tag3Map, tag3, tag3Map);
    }

    @Override
    public final void accept(Object element, Object clazz) {
        EnumAnnotationSubject subject = (EnumAnnotationSubject) element;
        ValueWriter valueWriter = (ValueWriter) clazz;
        throw null;
    }
}
