/*
 * Singleton FieldEncoder for MessageValue objects. Its static block creates FieldAnnotation
 * descriptors with field numbers 1, 2 and 3 under the default policy. The third descriptor is
 * passed, together with a fresh map, to AnnotationMaps.register. encode casts its arguments to
 * MessageValue and ValueWriter.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DefaultAnnotationHolder implements FieldEncoder {
    public static final DefaultAnnotationHolder INSTANCE = new DefaultAnnotationHolder();

    static {

        Annotation fc = new FieldAnnotation(1, DefaultPolicy.DEFAULT);

        Map<Class<? extends Annotation>, Annotation> fieldMap = new HashMap();
        // Each annotation is keyed by its own annotation type, so each map holds a single entry
        // for that kind.
        fieldMap.put(fc.annotationType(), fc);

        Collections.unmodifiableMap(new HashMap<Class<? extends Annotation>, Annotation>(fieldMap));

        Annotation oc = new FieldAnnotation(2, DefaultPolicy.DEFAULT);

        Map<Class<? extends Annotation>, Annotation> oneofMap = new HashMap();
        oneofMap.put(oc.annotationType(), oc);

        Collections.unmodifiableMap(new HashMap<Class<? extends Annotation>, Annotation>(oneofMap));

        FieldAnnotation mc = new FieldAnnotation(3, DefaultPolicy.DEFAULT);

        HashMap mci = new HashMap();
        AnnotationMaps.register(mc, mci, mc, mci);
    }

    @Override
    public final void encode(Object value, Object target) {
        MessageValue message = (MessageValue) value;
        ValueWriter writer = (ValueWriter) target;
        throw null;
    }
}
