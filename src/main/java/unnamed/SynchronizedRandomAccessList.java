/*
 * Marks a synchronized short list as RandomAccess and keeps that marker through subList; when
 * serialized, writeReplace substitutes a plain SynchronizedShortList over the same delegate.
 */
package unnamed;

import java.util.RandomAccess;

public class SynchronizedRandomAccessList extends SynchronizedShortList implements RandomAccess {

    static final long serialVersionUID = 1530674583602358482L;

    public SynchronizedRandomAccessList(ShortStorage list) {
        super(list);
    }

    public SynchronizedRandomAccessList(ShortStorage list, Object lock) {
        super(list, lock);
    }

    private Object writeReplace() {
        return new SynchronizedShortList(delegate);
    }

    // the sublist is wrapped in a SynchronizedRandomAccessList, not a plain SynchronizedShortList
    @Override
    public ShortStorage subList(int fromIndex, int toIndex) {
        synchronized (mutex) {
            // Passing mutex makes the sublist lock on the same object as its parent.
            return new SynchronizedRandomAccessList(delegate.subList(fromIndex, toIndex), mutex);
        }
    }

}
