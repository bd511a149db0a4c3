package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * A Collection view whose every call runs on the wrapped collection while holding mutex (the lock of
 * the map it belongs to). Its iterator is the wrapped one: a caller walking it holds mutex itself.
 */
public class SynchronizedValueCollection<E> implements Collection<E>, Serializable {
    private static final long serialVersionUID = 487447009682186044L;

    final Collection<E> collection;
    final Object mutex;

    public SynchronizedValueCollection(Collection<E> collection, Object mutex) {
        this.collection = collection;
        this.mutex = mutex;
    }

    @Override
    public int size() {
        synchronized (mutex) {
            return collection.size();
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (mutex) {
            return collection.isEmpty();
        }
    }

    @Override
    public boolean contains(Object o) {
        synchronized (mutex) {
            return collection.contains(o);
        }
    }

    @Override
    public Iterator<E> iterator() {
        return collection.iterator();
    }

    @Override
    public Object[] toArray() {
        synchronized (mutex) {
            return collection.toArray();
        }
    }

    @Override
    public <T> T[] toArray(T[] a) {
        synchronized (mutex) {
            return collection.toArray(a);
        }
    }

    @Override
    public boolean add(E e) {
        synchronized (mutex) {
            return collection.add(e);
        }
    }

    @Override
    public boolean remove(Object o) {
        synchronized (mutex) {
            return collection.remove(o);
        }
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        synchronized (mutex) {
            return collection.containsAll(c);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        synchronized (mutex) {
            return collection.addAll(c);
        }
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        synchronized (mutex) {
            return collection.retainAll(c);
        }
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        synchronized (mutex) {
            return collection.removeAll(c);
        }
    }

    @Override
    public void clear() {
        synchronized (mutex) {
            collection.clear();
        }
    }

    @Override
    public String toString() {
        synchronized (mutex) {
            return collection.toString();
        }
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        synchronized (mutex) {
            s.defaultWriteObject();
        }
    }
}
