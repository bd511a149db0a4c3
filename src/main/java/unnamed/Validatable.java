/*
 * Serializable contract requiring a no-argument checkValidity method.
 */
package unnamed;

import java.io.Serializable;

public interface Validatable extends Serializable {
    void checkValidity();
}
