/*
 * Provides a shared visitor instance whose visit call always fails with a NullPointerException
 * after casting its arguments. A static initializer builds annotation instances under the default
 * policy.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The annotation visitor
 *
 */
public final class AnnotationVisitor implements AnnotationVisitor2 {

    /**
     * The static visitor instance.
     */
    public static final AnnotationVisitor INSTANCE = new AnnotationVisitor();

    /**
     * Throws a {@link NullPointerException} for every descriptor.
     *
     * @param o  the descriptor
     * @param o1 target of the value
     */
    @Override
    public void visit(Object o, Object o1){
        // The casts run first, so an argument of the wrong type surfaces as a ClassCastException
        // before the NullPointerException.
        Descriptor descriptor = (Descriptor) o;
        ValueWriter target = (ValueWriter) o1;
        throw null;
    }

    static {
        DefaultPolicy policy = DefaultPolicy.DEFAULT;

        Annotation annon = new FieldAnnotation(1, policy);
        Map aAnnotationMap = new HashMap();
        aAnnotationMap.put(annon.annotationType(), annon);
        Collections.unmodifiableMap(new HashMap<>(aAnnotationMap));

        Annotation aAnnon = new FieldAnnotation(2, policy);
        Map tAnnotationMap = new HashMap();
        tAnnotationMap.put(aAnnon.annotationType(), aAnnon);
        Collections.unmodifiableMap(new HashMap<>(tAnnotationMap));

        FieldAnnotation stringAnnon = new FieldAnnotation(3, policy);
        HashMap newAnnotationMap = new HashMap();
        // Only the third annotation is passed on, through AnnotationMaps.putAnnotations, together
        // with a fresh map.
        AnnotationMaps.putAnnotations(stringAnnon, newAnnotationMap, stringAnnon, newAnnotationMap);
    }
}
