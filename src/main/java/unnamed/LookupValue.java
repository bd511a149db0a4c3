package unnamed;

import java.io.Serializable;

/**
 * A value looked up for a name.
 */
public interface LookupValue extends Serializable {
}
