package unnamed;

import java.io.Serializable;

/**
 * A {@link FloatSet} view whose calls run under a mutex shared with the map it came from. The set
 * interface offers no member of its own to its callers; equality, hash code and text follow the
 * wrapped set under the lock.
 */
public class SynchronizedFloatSet implements FloatSet, Serializable {

    private static final long serialVersionUID = 1L;

    final FloatSet set;
    final Object mutex;

    public SynchronizedFloatSet(FloatSet set, Object mutex) {
        this.set = set;
        this.mutex = mutex;
    }

    @Override
    public boolean equals(Object o) {
        synchronized (mutex) {
            return set.equals(o);
        }
    }

    @Override
    public int hashCode() {
        synchronized (mutex) {
            return set.hashCode();
        }
    }

    @Override
    public String toString() {
        synchronized (mutex) {
            return set.toString();
        }
    }
}
