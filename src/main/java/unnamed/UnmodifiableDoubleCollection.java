package unnamed;

import java.io.Serializable;

/**
 * Read-only view of a DoubleCollection: queries read the wrapped collection, every change throws
 * UnsupportedOperationException.
 */
public class UnmodifiableDoubleCollection implements DoubleCollection, Serializable {
    private static final long serialVersionUID = 1820017752578914078L;

    final DoubleCollection collection;

    public UnmodifiableDoubleCollection(DoubleCollection collection) {
        if (collection == null) {
            throw new NullPointerException();
        }
        this.collection = collection;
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
    public boolean contains(double element) {
        return collection.contains(element);
    }

    @Override
    public boolean containsAll2(ByteIterable elements) {
        return collection.containsAll2(elements);
    }

    @Override
    public double[] toArray() {
        return collection.toArray();
    }

    @Override
    public double[] transform(double[] operation) {
        return collection.transform(operation);
    }

    @Override
    public double average() {
        return collection.average();
    }

    @Override
    public boolean add(double element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove3(double element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll2(ByteIterable elements) {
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
