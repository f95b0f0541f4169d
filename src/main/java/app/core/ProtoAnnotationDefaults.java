/*
 * Singleton FieldEncoder for RecordValue objects. Its static block builds FieldAnnotation
 * descriptors numbered 1 to 5 with the default policy. Each of the first four is keyed by its own
 * annotation type in a one-entry map, of which an unmodifiable copy is made. The fifth is passed,
 * together with a fresh map, to AnnotationMaps.register. encode casts its arguments to RecordValue
 * and ValueWriter.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtoAnnotationDefaults implements FieldEncoder {
    public static final ProtoAnnotationDefaults INSTANCE = new ProtoAnnotationDefaults();

    static {

        // Field numbers follow declaration order, one descriptor per number from 1 through 5, all
        // sharing DefaultPolicy.DEFAULT.
        Annotation fc = new FieldAnnotation(1, DefaultPolicy.DEFAULT);

        Map<Class<? extends Annotation>, Annotation> respMap = new HashMap();
        respMap.put(fc.annotationType(), fc);

        Collections.unmodifiableMap(new HashMap<Class<? extends Annotation>, Annotation>(respMap));

        Annotation cont = new FieldAnnotation(2, DefaultPolicy.DEFAULT);

        Map<Class<? extends Annotation>, Annotation> contMap = new HashMap();
        contMap.put(cont.annotationType(), cont);

        Collections.unmodifiableMap(new HashMap<Class<? extends Annotation>, Annotation>(contMap));

        Annotation type = new FieldAnnotation(3, DefaultPolicy.DEFAULT);

        Map<Class<? extends Annotation>, Annotation> respMap2 = new HashMap();
        respMap2.put(type.annotationType(), type);

        Collections.unmodifiableMap(new HashMap<Class<? extends Annotation>, Annotation>(respMap2));

        Annotation sj = new FieldAnnotation(4, DefaultPolicy.DEFAULT);

        Map<Class<? extends Annotation>, Annotation> amt = new HashMap();
        amt.put(sj.annotationType(), sj);

        Collections.unmodifiableMap(new HashMap<Class<? extends Annotation>, Annotation>(amt));

        FieldAnnotation sjd = new FieldAnnotation(5, DefaultPolicy.DEFAULT);

        HashMap amt2 = new HashMap();
        AnnotationMaps.register(sjd, amt2, sjd, amt2);
    }

    @Override
    public final void encode(Object value, Object target) {
        RecordValue record = (RecordValue) value;
        ValueWriter writer = (ValueWriter) target;
        throw null;
    }
}
