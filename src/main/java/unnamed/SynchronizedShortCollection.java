package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A short collection whose every call runs on the wrapped collection while holding mutex (this
 * wrapper unless one is given, so that views share their parent's lock).
 */
public class SynchronizedShortCollection implements HashingStrategy, Serializable {
    private static final long serialVersionUID = 3053995032091335093L;

    final HashingStrategy collection;
    final Object mutex;

    public SynchronizedShortCollection(HashingStrategy collection) {
        if (collection == null) {
            throw new NullPointerException();
        }
        this.collection = collection;
        this.mutex = this;
    }

    public SynchronizedShortCollection(HashingStrategy collection, Object mutex) {
        this.collection = collection;
        this.mutex = mutex;
    }

    @Override
    public short first() {
        synchronized (mutex) {
            return collection.first();
        }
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
    public boolean containsValue(short value) {
        synchronized (mutex) {
            return collection.containsValue(value);
        }
    }

    @Override
    public boolean containsShort(short value) {
        synchronized (mutex) {
            return collection.containsShort(value);
        }
    }

    @Override
    public short[] toArray() {
        synchronized (mutex) {
            return collection.toArray();
        }
    }

    @Override
    public short[] keepAll(short[] dest) {
        synchronized (mutex) {
            return collection.keepAll(dest);
        }
    }

    @Override
    public boolean removeValue(short value) {
        synchronized (mutex) {
            return collection.removeValue(value);
        }
    }

    @Override
    public boolean containsAny(ByteShortProcedure procedure) {
        synchronized (mutex) {
            return collection.containsAny(procedure);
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
