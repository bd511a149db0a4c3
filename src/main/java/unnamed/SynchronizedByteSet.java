package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 * A byte set whose every call runs on the wrapped set while holding mutex (the lock of the map it
 * belongs to). Its iterator is the wrapped set's: a caller walking it holds mutex itself.
 */
public class SynchronizedByteSet implements ByteSet, Serializable {
    private static final long serialVersionUID = 487447009682186044L;

    final ByteSet set;
    final Object mutex;

    public SynchronizedByteSet(ByteSet set, Object mutex) {
        this.set = set;
        this.mutex = mutex;
    }

    @Override
    public byte getByte() {
        return set.getByte();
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
    public boolean contains(byte value) {
        synchronized (mutex) {
            return set.contains(value);
        }
    }

    @Override
    public ByteIterator iterator() {
        return set.iterator();
    }

    @Override
    public byte[] toArray() {
        synchronized (mutex) {
            return set.toArray();
        }
    }

    @Override
    public byte[] fillArray(byte[] arr) {
        synchronized (mutex) {
            return set.fillArray(arr);
        }
    }

    @Override
    public boolean add2(byte value) {
        synchronized (mutex) {
            return set.add2(value);
        }
    }

    @Override
    public boolean remove2(byte value) {
        synchronized (mutex) {
            return set.remove2(value);
        }
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        synchronized (mutex) {
            return set.containsAll(collection);
        }
    }

    @Override
    public boolean containsSource(ByteCollection other) {
        synchronized (mutex) {
            return set.containsSource(other);
        }
    }

    @Override
    public boolean containsArray(byte[] arr) {
        synchronized (mutex) {
            return set.containsArray(arr);
        }
    }

    @Override
    public boolean addAll(Collection<? extends Byte> collection) {
        synchronized (mutex) {
            return set.addAll(collection);
        }
    }

    @Override
    public boolean addAllFrom(ByteCollection other) {
        synchronized (mutex) {
            return set.addAllFrom(other);
        }
    }

    @Override
    public boolean addArray(byte[] arr) {
        synchronized (mutex) {
            return set.addArray(arr);
        }
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        synchronized (mutex) {
            return set.retainAll(collection);
        }
    }

    @Override
    public boolean retainArray(byte[] arr) {
        synchronized (mutex) {
            return set.retainArray(arr);
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        synchronized (mutex) {
            return set.removeAll(collection);
        }
    }

    @Override
    public boolean removeSource(ByteCollection other) {
        synchronized (mutex) {
            return set.removeSource(other);
        }
    }

    @Override
    public boolean removeAllFrom(ByteCollection other) {
        synchronized (mutex) {
            return set.removeAllFrom(other);
        }
    }

    @Override
    public boolean removeArray(byte[] arr) {
        synchronized (mutex) {
            return set.removeArray(arr);
        }
    }

    @Override
    public boolean containsMatch(BytePredicate pred) {
        synchronized (mutex) {
            return set.containsMatch(pred);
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
