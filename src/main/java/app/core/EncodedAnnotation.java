package app.core;

import java.lang.annotation.Annotation;

/**
 * An annotation instance that an encoder's field table is keyed by (by its annotation type).
 */
public interface EncodedAnnotation extends Annotation {
}
