/*
 * Encoder for EncodedEvent values; its class setup builds field tags 1 to 5, all with the default
 * tag encoding.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AnnotationRegistry implements ValueEncoder {
    /**
     * Assigned inside the static block, after the encoding is read and before any tag is built.
     */
    public static final AnnotationRegistry INSTANCE;

    static {
        TagEncoding tagEncoding = TagEncoding.DEFAULT;
        INSTANCE = new AnnotationRegistry();
        Annotation annotation = new FieldTag(1, tagEncoding);
        Map hashMap = new HashMap();
        // Each of the first four tags goes into a one-entry map keyed by its annotation type,
        // which is then copied into an unmodifiable map.
        hashMap.put(annotation.annotationType(), annotation);
        Collections.unmodifiableMap(new HashMap(hashMap));
        Annotation annotation2 = new FieldTag(2, tagEncoding);
        Map hashMap2 = new HashMap();
        hashMap2.put(annotation2.annotationType(), annotation2);
        Collections.unmodifiableMap(new HashMap(hashMap2));
        Annotation annotation3 = new FieldTag(3, tagEncoding);
        Map hashMap3 = new HashMap();
        hashMap3.put(annotation3.annotationType(), annotation3);
        Collections.unmodifiableMap(new HashMap(hashMap3));
        Annotation annotation4 = new FieldTag(4, tagEncoding);
        Map hashMap4 = new HashMap();
        hashMap4.put(annotation4.annotationType(), annotation4);
        Collections.unmodifiableMap(new HashMap(hashMap4));
        FieldTag annotation5 = new FieldTag(5, tagEncoding);
        HashMap hashMap5 = new HashMap();
        // Only tag 5 goes to EnumLabels.register, with the same tag and the same map passed twice.
        EnumLabels.register(annotation5, hashMap5, annotation5, hashMap5);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Casts happen first, so anything but an EncodedEvent and a ValueWriter fails with
        // ClassCastException.
        EncodedEvent event = (EncodedEvent) obj;
        ValueWriter valueWriter = (ValueWriter) obj2;
        throw null;
    }
}
