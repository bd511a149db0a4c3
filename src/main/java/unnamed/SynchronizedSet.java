package unnamed;

import java.util.Set;

/**
 * A Set view whose every call runs on the wrapped set while holding mutex (the lock of the map it
 * belongs to). Its iterator is the wrapped set's: a caller walking it holds mutex itself.
 */
public class SynchronizedSet<E> extends SynchronizedValueCollection<E> implements Set<E> {
    private static final long serialVersionUID = 487447009682186044L;

    public SynchronizedSet(Set<E> set, Object mutex) {
        super(set, mutex);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        synchronized (mutex) {
            return collection.equals(o);
        }
    }

    @Override
    public int hashCode() {
        synchronized (mutex) {
            return collection.hashCode();
        }
    }
}
