package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * A Set view whose every call runs on the wrapped set while holding mutex (the lock of the map it
 * belongs to). Its iterator is the wrapped set's: a caller walking it holds mutex itself.
 */
public class SynchronizedSet<E> implements Set<E>, Serializable {
    private static final long serialVersionUID = 487447009682186044L;

    final Set<E> set;
    final Object mutex;

    public SynchronizedSet(Set<E> set, Object mutex) {
        this.set = set;
        this.mutex = mutex;
    }

    @Override
    public int size() {
        synchronized (mutex) {
            return set.size();
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (mutex) {
            return set.isEmpty();
        }
    }

    @Override
    public boolean contains(Object o) {
        synchronized (mutex) {
            return set.contains(o);
        }
    }

    @Override
    public Iterator<E> iterator() {
        return set.iterator();
    }

    @Override
    public Object[] toArray() {
        synchronized (mutex) {
            return set.toArray();
        }
    }

    @Override
    public <T> T[] toArray(T[] a) {
        synchronized (mutex) {
            return set.toArray(a);
        }
    }

    @Override
    public boolean add(E e) {
        synchronized (mutex) {
            return set.add(e);
        }
    }

    @Override
    public boolean remove(Object o) {
        synchronized (mutex) {
            return set.remove(o);
        }
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        synchronized (mutex) {
            return set.containsAll(c);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        synchronized (mutex) {
            return set.addAll(c);
        }
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        synchronized (mutex) {
            return set.retainAll(c);
        }
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        synchronized (mutex) {
            return set.removeAll(c);
        }
    }

    @Override
    public void clear() {
        synchronized (mutex) {
            set.clear();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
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

    private void writeObject(ObjectOutputStream s) throws IOException {
        synchronized (mutex) {
            s.defaultWriteObject();
        }
    }
}
