/*
 * Holds a single shared encoder for ProtoMessage values, created when the class loads. Its static
 * initializer matches ProtoDescriptorEncoder's but stops at three field tags, and the third goes
 * to AnnotationMaps.register.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtoMessageEncoder implements MapperInterface {
   public static final ProtoMessageEncoder INSTANCE;

   static {
      NumberEncoding encoding = NumberEncoding.DEFAULT;
      INSTANCE = new ProtoMessageEncoder();
      // Builds the per-field tag maps; the results are not kept
      Annotation firstTag = new FieldTag(1, encoding);
      Map firstMap = new HashMap<>();
      firstMap.put(firstTag.annotationType(), firstTag);
      Collections.unmodifiableMap(new HashMap<>(firstMap));
      Annotation secondTag = new FieldTag(2, encoding);
      Map secondMap = new HashMap<>();
      secondMap.put(secondTag.annotationType(), secondTag);
      Collections.unmodifiableMap(new HashMap<>(secondMap));
      // Only this third tag is registered, with a new empty map, in both argument pairs.
      FieldTag lastTag = new FieldTag(3, encoding);
      HashMap lastMap = new HashMap<>();
      AnnotationMaps.register(lastTag, lastMap, lastTag, lastMap);
   }

   @Override
   public final void encode(Object value, Object writer) {
      // A mismatched value or writer type fails here with ClassCastException.
      ProtoMessage message = (ProtoMessage) value;
      ValueWriter valueWriter = (ValueWriter) writer;
      throw null;
   }
}
