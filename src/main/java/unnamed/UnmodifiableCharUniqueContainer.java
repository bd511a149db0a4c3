package unnamed;

import java.io.Serializable;

/**
 * Read-only view of a {@link CharSet}, as SyncWrappers hands it out. The set interface offers no
 * member of its own to its callers; equality, hash code and text follow the wrapped set.
 */
public class UnmodifiableCharUniqueContainer implements CharSet, Serializable {

    private static final long serialVersionUID = 1L;

    final CharSet set;

    public UnmodifiableCharUniqueContainer(CharSet set) {
        if (set == null) throw new NullPointerException();
        this.set = set;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || set.equals(o);
    }

    @Override
    public int hashCode() {
        return set.hashCode();
    }

    @Override
    public String toString() {
        return set.toString();
    }
}
