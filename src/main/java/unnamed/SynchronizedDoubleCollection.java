package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A double collection whose every call runs on the wrapped collection while holding sync (this
 * wrapper unless one is given, so that views share their parent's lock).
 */
public class SynchronizedDoubleCollection implements DoubleCollection, Serializable {
    private static final long serialVersionUID = 3053995032091335093L;

    final DoubleCollection collection;
    final Object sync;

    public SynchronizedDoubleCollection(DoubleCollection collection) {
        if (collection == null) {
            throw new NullPointerException();
        }
        this.collection = collection;
        this.sync = this;
    }

    public SynchronizedDoubleCollection(DoubleCollection collection, Object sync) {
        this.collection = collection;
        this.sync = sync;
    }

    @Override
    public int size() {
        synchronized (sync) {
            return collection.size();
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (sync) {
            return collection.isEmpty();
        }
    }

    @Override
    public boolean contains(double element) {
        synchronized (sync) {
            return collection.contains(element);
        }
    }

    @Override
    public boolean add(double element) {
        synchronized (sync) {
            return collection.add(element);
        }
    }

    @Override
    public boolean remove3(double element) {
        synchronized (sync) {
            return collection.remove3(element);
        }
    }

    @Override
    public boolean containsAll2(ByteIterable elements) {
        synchronized (sync) {
            return collection.containsAll2(elements);
        }
    }

    @Override
    public boolean removeAll2(ByteIterable elements) {
        synchronized (sync) {
            return collection.removeAll2(elements);
        }
    }

    @Override
    public double[] toArray() {
        synchronized (sync) {
            return collection.toArray();
        }
    }

    @Override
    public double[] transform(double[] operation) {
        synchronized (sync) {
            return collection.transform(operation);
        }
    }

    @Override
    public double average() {
        synchronized (sync) {
            return collection.average();
        }
    }

    @Override
    public void clear() {
        synchronized (sync) {
            collection.clear();
        }
    }

    @Override
    public String toString() {
        synchronized (sync) {
            return collection.toString();
        }
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        synchronized (sync) {
            s.defaultWriteObject();
        }
    }
}
