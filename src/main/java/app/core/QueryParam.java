package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so it can be read from method parameters by reflection; values count as not yet
 * encoded unless stated.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryParam {

    /**
     * The query parameter name.
     */
    String value();

    /**
     * Specifies whether the parameter value is already URL encoded.
     */
    boolean encoded() default false;
}
