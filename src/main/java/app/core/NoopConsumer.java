/*
 * Exposes one shared visitor instance. Loading the class builds a field-1 ProtoTag with the
 * default number encoding and passes it to AnnotationMaps.putAnnotation, with the same tag twice
 * and one new HashMap.
 */
package app.core;

import java.util.HashMap;

public final class NoopConsumer implements AnnotationVisitor2 {
  public static final NoopConsumer INSTANCE = new NoopConsumer();

  static {
    NumberEncoding encoding = NumberEncoding.DEFAULT;
    ProtoTag tag = new ProtoTag(1, encoding);
    HashMap map = new HashMap<>();
    AnnotationMaps.putAnnotation(tag, map, tag, map);
  }

  @Override
  public final void visit(Object value, Object writer) {
    Placeholder placeholder = (Placeholder) value;
    ValueWriter valueWriter = (ValueWriter) writer;
    throw null;
  }
}
