package unnamed;

import java.io.Serializable;

/**
 * A {@link Serializable} wrapper around a {@link FloatSet} that delegates equality and
 * hashing to the wrapped value.
 */
public class SerializableWrapper extends BaseWrapper implements FloatSet, Serializable {

    private static final long serialVersionUID = -9215047833775013803L;

    public SerializableWrapper(FloatSet value) { super(value); }

    @Override
    public boolean equals(Object o) {
        return o == this || wrapped.equals(o);
    }

    @Override
    public int hashCode() { return wrapped.hashCode(); }

}
