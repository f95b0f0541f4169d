/*
 * Singleton MapperInterface for EncoderConfigCPayload values. The static block creates
 * default-encoding FieldTag annotations numbered 1, 2 and 3, putting each of the first two into
 * its own map and passing the third one and a new map to EnumLabels.putAnnotation.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;

public final class EncoderConfigC implements MapperInterface {
    public static final EncoderConfigC INSTANCE = new EncoderConfigC();

    static {
        FieldEncoding encoding = FieldEncoding.DEFAULT;
        Annotation annotation = new FieldTag(1, encoding);
        HashMap hashMap = new HashMap();
        hashMap.put(annotation.annotationType(), annotation);
        Collections.unmodifiableMap(new HashMap(hashMap));
        Annotation annotation2 = new FieldTag(2, encoding);
        HashMap hashMap2 = new HashMap();
        hashMap2.put(annotation2.annotationType(), annotation2);
        Collections.unmodifiableMap(new HashMap(hashMap2));
        FieldTag annotation3 = new FieldTag(3, encoding);
        HashMap hashMap3 = new HashMap();
        EnumLabels.putAnnotation(annotation3, hashMap3, annotation3, hashMap3);
    }

    @Override
    public final void encode(Object value, Object context) {
        // Other argument types fail these casts with ClassCastException.
        EncoderConfigCPayload payload = (EncoderConfigCPayload) value;
        ValueWriter valueWriter = (ValueWriter) context;
        throw null;
    }
}
