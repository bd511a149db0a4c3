package unnamed;

import java.io.Serializable;

/**
 * A serializable value with a key; subclasses define equality and the string form.
 */
public abstract class AbstractValue implements Serializable {

    private static final long serialVersionUID = -5822459626751992278L;

    public abstract String getKey();

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract String toString();

}
