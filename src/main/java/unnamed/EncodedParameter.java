package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime-retained parameter annotation carrying a value and an encoding,
 * which defaults to "binary".
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER})

public @interface EncodedParameter {

    String value() default "";

    String encoding() default "binary";

}
