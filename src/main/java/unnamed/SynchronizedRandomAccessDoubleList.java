package unnamed;

import java.util.RandomAccess;

/**
 * A synchronized double list over a RandomAccess list: its sub-lists are random-access too, under
 * the same lock.
 */
public class SynchronizedRandomAccessDoubleList extends SynchronizedDoubleList implements RandomAccess {

    static final long serialVersionUID = 1530674583602358482L;

    public SynchronizedRandomAccessDoubleList(DoubleList list) {
        super(list);
    }

    public SynchronizedRandomAccessDoubleList(DoubleList list, Object sync) {
        super(list, sync);
    }

    @Override
    public DoubleList subList(int fromIndex, int toIndex) {
        synchronized (sync) {
            return new SynchronizedRandomAccessDoubleList(list.subList(fromIndex, toIndex), sync);
        }
    }
}
