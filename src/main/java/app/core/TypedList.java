package app.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type through an anonymous subclass: {@code new TypedList<List<X>>(){}.type}.
 */
public abstract class TypedList<T> {
    public final Type type;

    protected TypedList() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypedList needs a type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
