/*
 * Holds a single shared encoder for ProtoDescriptor values, created when the class loads. The
 * static initializer builds field-tag annotations numbered one to four, all with the default
 * number encoding, and passes the fourth to AnnotationMaps.register. encode receives the value and
 * its writer as plain Objects and casts both.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtoDescriptorEncoder implements MapperInterface {
   /**
    * Assigned inside the static block before any tag is built, so it is set once the class has
    * finished loading.
    */
   public static final ProtoDescriptorEncoder INSTANCE;

   static {
      NumberEncoding encoding = NumberEncoding.DEFAULT;
      INSTANCE = new ProtoDescriptorEncoder();
      // Builds the per-field tag maps; the results are not kept
      Annotation firstTag = new FieldTag(1, encoding);
      Map firstMap = new HashMap<>();
      firstMap.put(firstTag.annotationType(), firstTag);
      Collections.unmodifiableMap(new HashMap<>(firstMap));
      Annotation secondTag = new FieldTag(2, encoding);
      Map secondMap = new HashMap<>();
      secondMap.put(secondTag.annotationType(), secondTag);
      Collections.unmodifiableMap(new HashMap<>(secondMap));
      Annotation thirdTag = new FieldTag(3, encoding);
      Map thirdMap = new HashMap<>();
      thirdMap.put(thirdTag.annotationType(), thirdTag);
      Collections.unmodifiableMap(new HashMap<>(thirdMap));
      // Only the fourth tag reaches AnnotationMaps.register, together with a new empty map, in
      // both argument pairs.
      FieldTag lastTag = new FieldTag(4, encoding);
      HashMap lastMap = new HashMap<>();
      AnnotationMaps.register(lastTag, lastMap, lastTag, lastMap);
   }

   @Override
   public final void encode(Object value, Object writer) {
      // Passing anything other than a ProtoDescriptor and a ValueWriter fails here with
      // ClassCastException.
      ProtoDescriptor descriptor = (ProtoDescriptor) value;
      ValueWriter valueWriter = (ValueWriter) writer;
      throw null;
   }
}
