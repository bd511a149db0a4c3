package unnamed;

import java.io.Serializable;

/**
 * Read-only view of an {@link IntSet}, as SyncWrappers hands it out. The set interface offers no
 * member of its own to its callers; equality, hash code and text follow the wrapped set.
 */
public class UnmodifiableIntUniqueContainer implements IntSet, Serializable {

    private static final long serialVersionUID = 1L;

    final IntSet set;

    public UnmodifiableIntUniqueContainer(IntSet set) {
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
