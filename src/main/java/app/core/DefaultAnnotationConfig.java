/*
 * Supplies one shared mapper instance, created in the static initializer, which also builds
 * field-tag annotations with tags 1, 2 and 3 and the default encoding, each stored in a map keyed
 * by its annotation type, the third being handed with its map to EnumLabels.putAnnotation.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DefaultAnnotationConfig implements MapperInterface {

    public static final DefaultAnnotationConfig INSTANCE;

    @Override
    public final void accept(Object obj, Object obj2) {
        // Both casts run first, so arguments that are not an EncodableValue and a ValueWriter fail
        // with ClassCastException.
        EncodableValue bean = (EncodableValue) obj;
        ValueWriter generator = (ValueWriter) obj2;
        throw null;
    }

    static {
        TagEncoding visibility = TagEncoding.DEFAULT;
        DefaultAnnotationConfig config = new DefaultAnnotationConfig();
        INSTANCE = config;
        Annotation ann1 = new FieldTagAnnotation(1, visibility);
        // Keying by annotationType() lets a map hold at most one annotation per annotation type.
        Map<Class<? extends Annotation>, Annotation> map1 = new HashMap<Class<? extends Annotation>, Annotation>();
        map1.put(ann1.annotationType(), ann1);
        Collections.unmodifiableMap(new HashMap<Class<? extends Annotation>, Annotation>(map1));

        Annotation ann2 = new FieldTagAnnotation(2, visibility);
        Map<Class<? extends Annotation>, Annotation> map2 = new HashMap<Class<? extends Annotation>, Annotation>();
        map2.put(ann2.annotationType(), ann2);
        Collections.unmodifiableMap(new HashMap<Class<? extends Annotation>, Annotation>(map2));

        FieldTagAnnotation ann3 = new FieldTagAnnotation(3, visibility);
        HashMap<Class<? extends Annotation>, Annotation> map3 = new HashMap<Class<? extends Annotation>, Annotation>();
        EnumLabels.putAnnotation(ann3, map3, ann3, map3);
    }
}
