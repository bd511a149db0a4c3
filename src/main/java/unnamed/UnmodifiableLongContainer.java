package unnamed;

import java.io.Serializable;
import java.util.Collection;

/**
 * Read-only view of a {@link LongCollection2}, as SyncWrappers hands it out. Queries go to the
 * wrapped collection on every call, so its later changes show through; every mutator throws
 * UnsupportedOperationException, and so does remove on its iterator.
 */
public class UnmodifiableLongContainer implements LongCollection2, Serializable {

    private static final long serialVersionUID = 1L;

    final LongCollection2 collection;

    public UnmodifiableLongContainer(LongCollection2 collection) {
        if (collection == null) throw new NullPointerException();
        this.collection = collection;
    }

    @Override
    public long cardinality() {
        return collection.cardinality();
    }

    @Override
    public int size() {
        return collection.size();
    }

    @Override
    public boolean isEmpty() {
        return collection.isEmpty();
    }

    @Override
    public boolean containsValue(long value) {
        return collection.containsValue(value);
    }

    @Override
    public LongIterator iterator() {
        return new LongIterator() {
            final LongIterator source = collection.iterator();

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public long next() {
                return source.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public long[] toArray() {
        return collection.toArray();
    }

    @Override
    public long[] retainArray(long[] dest) {
        // Fills the caller's array, not the collection.
        return collection.retainArray(dest);
    }

    @Override
    public boolean containsAll(Collection<?> values) {
        return collection.containsAll(values);
    }

    @Override
    public boolean containsAllSet(LongCollection2 other) {
        return collection.containsAllSet(other);
    }

    @Override
    public boolean containsAllArray(long[] array) {
        return collection.containsAllArray(array);
    }

    @Override
    public boolean retainPredicate(KeyCollection procedure) {
        // Visits the values; the collection stays as it is.
        return collection.retainPredicate(procedure);
    }

    @Override
    public boolean add(long value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeValue(long value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends Long> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAllSet(LongCollection2 other) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAllArray(long[] array) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAllSet(LongCollection2 other) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAllArray(long[] array) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAllSet(LongCollection2 other) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAllArray(long[] array) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return collection.toString();
    }
}
