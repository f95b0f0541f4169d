/*
 * Exposes one shared mapper instance, INSTANCE, created when the class is initialized. The same
 * static block then builds four FieldAnnotation values, numbered 1 to 4 and each using
 * DefaultPolicy.DEFAULT. The first three are each put into their own map keyed by
 * annotationType(), and the fourth goes through AnnotationMaps.putAnnotation instead of a direct
 * put.
 */
package app.core;

import java.util.Collections;
import java.util.HashMap;

public final class AnnotationCollector implements MapperInterface {
    /**
     * Assigned first in the static block, before any annotation map is built, so it is set once
     * class initialization finishes.
     */
    public static final AnnotationCollector INSTANCE;

    static {
        INSTANCE = new AnnotationCollector();
        FieldAnnotation firstTag = new FieldAnnotation(1, DefaultPolicy.DEFAULT);
        HashMap firstMap = new HashMap();
        firstMap.put(firstTag.annotationType(), firstTag);
        Collections.unmodifiableMap(new HashMap(firstMap));

        FieldAnnotation secondTag = new FieldAnnotation(2, DefaultPolicy.DEFAULT);
        HashMap secondMap = new HashMap();
        secondMap.put(secondTag.annotationType(), secondTag);
        Collections.unmodifiableMap(new HashMap(secondMap));

        FieldAnnotation thirdTag = new FieldAnnotation(3, DefaultPolicy.DEFAULT);
        HashMap thirdMap = new HashMap();
        thirdMap.put(thirdTag.annotationType(), thirdTag);
        Collections.unmodifiableMap(new HashMap(thirdMap));

        FieldAnnotation fourthTag = new FieldAnnotation(4, DefaultPolicy.DEFAULT);
        HashMap fourthMap = new HashMap();
        AnnotationMaps.putAnnotation(fourthTag, fourthMap, fourthTag, fourthMap);
    }

    @Override
    public void write(Object writer, Object value) {
        PlaceholderValue obj = (PlaceholderValue) writer;
        ValueWriter valueWriter = (ValueWriter) value;
        throw null;
    }
}
