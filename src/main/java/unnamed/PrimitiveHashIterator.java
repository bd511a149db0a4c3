package unnamed;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * Walks the full slots of a hash table from the top slot down. It fails fast: a change to the
 * table made other than through this iterator makes the next call throw
 * ConcurrentModificationException.
 */
public abstract class PrimitiveHashIterator {
    private final LongHashBase hash;
    private int expectedSize;
    protected int index;

    protected PrimitiveHashIterator(LongHashBase hash) {
        this.hash = hash;
        this.expectedSize = hash.size();
        this.index = hash.capacity();
    }

    private int nextIndex() {
        if (expectedSize != hash.size()) {
            throw new ConcurrentModificationException();
        }
        byte[] states = hash.states;
        int i = index;
        while (i-- > 0 && states[i] != LongHashBase.FULL) {
            // skip free and removed slots
        }
        return i;
    }

    public boolean hasNext() {
        return nextIndex() >= 0;
    }

    /** Moves to the next full slot. */
    protected void moveToNextIndex() {
        if ((index = nextIndex()) < 0) {
            throw new NoSuchElementException();
        }
    }

    /** Removes the entry last returned. */
    public void remove() {
        if (expectedSize != hash.size()) {
            throw new ConcurrentModificationException();
        }
        if (index < 0 || index >= hash.capacity() || hash.states[index] != LongHashBase.FULL) {
            throw new IllegalStateException();
        }
        hash.modifying = true;
        try {
            hash.removeAt(index);
        } finally {
            hash.modifying = false;
        }
        expectedSize--;
    }
}
