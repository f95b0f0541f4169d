/*
 * Encoder for EncodedMessage values; its class setup registers field tag 1, with default encoding,
 * through EnumLabels.
 */
package app.core;

import java.util.HashMap;

public final class AnnotationHandler implements ValueEncoder {
    public static final AnnotationHandler INSTANCE = new AnnotationHandler();

    static {
        TagEncoding tagEncoding = TagEncoding.DEFAULT;
        FieldTag annotation = new FieldTag(1, tagEncoding);
        HashMap hashMap = new HashMap();
        EnumLabels.register(annotation, hashMap, annotation, hashMap);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Both arguments are cast first, so a wrong value type fails with ClassCastException.
        EncodedMessage message = (EncodedMessage) obj;
        ValueWriter valueWriter = (ValueWriter) obj2;
        throw null;
    }
}
