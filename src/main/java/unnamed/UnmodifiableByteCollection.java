/*
 * Read-only view over another ByteCollection. Each query is passed to the wrapped collection and
 * answered from its current contents. Each method that would add, remove, retain or clear throws
 * UnsupportedOperationException. The iterator wraps the wrapped collection's iterator, so
 * traversal works but remove is refused.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;

public class UnmodifiableByteCollection implements ByteCollection, Serializable {

    /**
     * Fixed serial id; changing it stops earlier serialized views from being read back.
     */
    private static final long serialVersionUID = 1820017752578914078L;

    /**
     * Holds the reference passed in, so changes made through other references show through this
     * view.
     */
    final ByteCollection collection;

    public UnmodifiableByteCollection(ByteCollection collection) {
        // Rejects null at construction, so a bad view fails here rather than on first use.
        if (collection == null) throw new NullPointerException();
        this.collection = collection;
    }

    @Override
    public boolean contains(byte value) {
        return collection.contains(value);
    }

    @Override
    public byte getByte() {
        return collection.getByte();
    }

    @Override
    public byte[] fillArray(byte[] arr) {
        return collection.fillArray(arr);
    }

    @Override
    public ByteIterator iterator() {
        return new ByteIterator() {
            // A fresh underlying iterator is taken on each call to iterator().
            ByteIterator source = collection.iterator();

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public byte next() {
                return source.next();
            }

            @Override
            public void remove() {
                // Removal is refused here rather than passed to the underlying iterator.
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public byte[] toArray() {
        return collection.toArray();
    }

    @Override
    public int size() {
        return collection.size();
    }

    @Override
    public String toString() {
        // Prints the same as the wrapped collection.
        return collection.toString();
    }

    @Override
    public boolean add2(byte value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove2(byte value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addArray(byte[] arr) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws for any argument, even an empty collection, without looking at it.
     */
    @Override
    public boolean addAll(Collection<? extends Byte> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsArray(byte[] arr) {
        return collection.containsArray(arr);
    }

    @Override
    public boolean containsMatch(BytePredicate pred) {
        return collection.containsMatch(pred);
    }

    @Override
    public boolean containsSource(ByteCollection other) {
        return collection.containsSource(other);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        // The parameter shadows the field, so this.collection is needed to reach the wrapped
        // collection.
        return this.collection.containsAll(collection);
    }

    @Override
    public boolean isEmpty() {
        return collection.isEmpty();
    }

    @Override
    public boolean removeArray(byte[] arr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeSource(ByteCollection other) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainArray(byte[] arr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAllFrom(ByteCollection other) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAllFrom(ByteCollection other) {
        throw new UnsupportedOperationException();
    }

}
