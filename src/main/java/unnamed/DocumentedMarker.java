package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation retained at runtime.
 */
@Documented
@Experimental
@Retention( RetentionPolicy.RUNTIME )
public @interface DocumentedMarker {
}
