/*
 * Wraps an IntSet so equals and hashCode run while holding the lock, delegating to the wrapped
 * set; the two-argument constructor hands a caller-supplied lock to the base class.
 */
package unnamed;

/**
 * <p>
 * Provides synchronization for a {@link IntSet} instance.
 * </p>
 */
public class SynchronizedWrapper extends SynchronizedCollectionBase
        implements IntSet {
    private static final long serialVersionUID = 487447009682186044L;

    public SynchronizedWrapper(IntSet bag) {
        super(bag);
    }

    public SynchronizedWrapper(IntSet bag, Object lock) {
        super(bag, lock);
    }

    @Override
    public boolean equals(Object object) {
        synchronized (lock) {
            return collection.equals(object);
        }
    }

    @Override
    public int hashCode() {
        synchronized (lock) {
            return collection.hashCode();
        }
    }

}
