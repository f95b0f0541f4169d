/*
 * Singleton MapperInterface for EncoderConfigAPayload values. The static block builds FieldTag
 * annotations numbered 1 and 2 with the default encoding, and passes the second one and a fresh
 * map to EnumLabels.putAnnotation.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;

public final class EncoderConfigA implements MapperInterface {
    public static final EncoderConfigA INSTANCE = new EncoderConfigA();

    static {
        FieldEncoding encoding = FieldEncoding.DEFAULT;
        Annotation annotation = new FieldTag(1, encoding);
        HashMap hashMap = new HashMap();
        hashMap.put(annotation.annotationType(), annotation);
        Collections.unmodifiableMap(new HashMap(hashMap));
        FieldTag annotation2 = new FieldTag(2, encoding);
        HashMap hashMap2 = new HashMap();
        EnumLabels.putAnnotation(annotation2, hashMap2, annotation2, hashMap2);
    }

    @Override
    public final void encode(Object value, Object context) {
        // Arguments of any other type fail these casts with ClassCastException.
        EncoderConfigAPayload payload = (EncoderConfigAPayload) value;
        ValueWriter valueWriter = (ValueWriter) context;
        throw null;
    }
}
