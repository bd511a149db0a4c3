package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A char list whose calls run on the wrapped list while holding mutex (this wrapper unless one is
 * given); its sub-lists share that mutex.
 */
public class SynchronizedCollection implements CharPrimitiveList, Serializable {
    private static final long serialVersionUID = 3053995032091335093L;

    final CharPrimitiveList collection;
    final Object mutex;

    public SynchronizedCollection(CharPrimitiveList collection) {
        if (collection == null) {
            throw new NullPointerException();
        }
        this.collection = collection;
        this.mutex = this;
    }

    public SynchronizedCollection(CharPrimitiveList collection, Object mutex) {
        this.collection = collection;
        this.mutex = mutex;
    }

    @Override
    public CharPrimitiveList subList(int from, int to) {
        synchronized (mutex) {
            return new SynchronizedCollection(collection.subList(from, to), mutex);
        }
    }

    @Override
    public String toString() {
        synchronized (mutex) {
            return collection.toString();
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        synchronized (mutex) {
            out.defaultWriteObject();
        }
    }
}
