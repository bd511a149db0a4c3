/*
 * A RandomAccess list form of SynchronizedCollection whose subList views share the parent's lock.
 * When serialized, it is replaced by a SynchronizedCollection over the same list.
 */
package unnamed;

import java.util.RandomAccess;

public class SynchronizedList extends SynchronizedCollection
        implements RandomAccess {

    static final long serialVersionUID = 1530674583602358482L;

    public SynchronizedList(CharPrimitiveList list) {
        super(list);
    }

    public SynchronizedList(CharPrimitiveList list, Object mutex) {
        super(list, mutex);
    }

    private Object writeReplace() {
        return new SynchronizedCollection(collection);
    }

    @Override
    public CharPrimitiveList subList(int s, int e) {
        synchronized (mutex) {
            // Passing mutex makes the sublist lock the same object as this list.
            return new SynchronizedList(collection.subList(s, e), mutex);
        }
    }
}
