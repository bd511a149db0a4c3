package unnamed;

import gnu.trove.impl.hash.TPrimitiveHash;

/**
 * The open-addressing base of the primitive hash sets and maps: Trove's TPrimitiveHash (slot states
 * FREE, FULL, REMOVED in _states; size, capacity, load factor, auto-compaction, serialization), with
 * removeAt open to the set iterators of this package.
 */
public abstract class HashBase2 extends TPrimitiveHash {
    static final long serialVersionUID = 1L;

    public HashBase2() {
    }

    public HashBase2(int initialCapacity) {
        super(initialCapacity);
    }

    public HashBase2(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    @Override
    protected void removeAt(int index) {
        super.removeAt(index);
    }
}
