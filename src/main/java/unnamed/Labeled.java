/*
 * Documented annotation, readable by reflection at run time, that carries one optional string.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@AnnotationMarker
public @interface Labeled {

    String value() default "";
}
