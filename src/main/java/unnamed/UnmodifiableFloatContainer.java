package unnamed;

import java.io.Serializable;

/**
 * Read-only view of a float value collection ({@link FloatEntrySet}), as SyncWrappers hands it out. The
 * interface offers no member of its own to its callers; equality, hash code and text follow the
 * wrapped collection.
 */
public class UnmodifiableFloatContainer implements FloatEntrySet, Serializable {

    private static final long serialVersionUID = 1L;

    final FloatEntrySet collection;

    public UnmodifiableFloatContainer(FloatEntrySet collection) {
        if (collection == null) throw new NullPointerException();
        this.collection = collection;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || collection.equals(o);
    }

    @Override
    public int hashCode() {
        return collection.hashCode();
    }

    @Override
    public String toString() {
        return collection.toString();
    }
}
