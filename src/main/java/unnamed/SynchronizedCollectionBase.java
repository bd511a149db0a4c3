package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An int collection whose calls run on the wrapped collection while holding lock (this wrapper
 * unless one is given, so that a map's views share the map's lock).
 */
public class SynchronizedCollectionBase implements IntCollection, Serializable {
    private static final long serialVersionUID = 3053995032091335093L;

    final IntCollection collection;
    final Object lock;

    public SynchronizedCollectionBase(IntCollection collection) {
        if (collection == null) {
            throw new NullPointerException();
        }
        this.collection = collection;
        this.lock = this;
    }

    public SynchronizedCollectionBase(IntCollection collection, Object lock) {
        this.collection = collection;
        this.lock = lock;
    }

    @Override
    public String toString() {
        synchronized (lock) {
            return collection.toString();
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        synchronized (lock) {
            out.defaultWriteObject();
        }
    }
}
