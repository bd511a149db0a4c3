/*
 * Read-only list view that extends the collection view and keeps its own DoubleList reference for
 * list calls. get, searches, aggregates, sliceArray, toArrayRange and copyInto pass to the wrapped
 * list, and writes throw UnsupportedOperationException. subList is wrapped again so the slice
 * stays read-only, while equals and hashCode follow the wrapped list. On deserialization,
 * readResolve substitutes a random-access variant when the wrapped list implements RandomAccess.
 */
package unnamed;

import java.util.Random;
import java.util.RandomAccess;

public class UnmodifiableDoubleList extends UnmodifiableDoubleCollection implements DoubleList {

    /**
     * Same object that was passed to super, kept typed as DoubleList for the list-only calls.
     */
    final DoubleList list;
    /**
     * Serial id for this class; it has to stay fixed for stored views to read back.
     */
    static final long serialVersionUID = -283967356065247728L;

    public UnmodifiableDoubleList(DoubleList list) {
        super(list);
        this.list = list;
    }

    @Override
    public void addAllArray(double[] arr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll2(ByteIterable collection) {
        return list.containsAll2(collection);
    }

    @Override
    public void setFromArray(double[] arr, int start, int length) {
        throw new UnsupportedOperationException();
    }

    /**
     * Like readInto, readRange, valueAt, getOrDefault and forEach, this throws here even though
     * get passes through to the wrapped list.
     */
    @Override
    public void fillArray(int index, double[] arr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void readInto(int index, double[] arr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void readRange(int index, double[] arr, int start, int length) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void fillRange(int from, int to, double value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeRange(int from, int to) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void push(double valueAt) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double max() {
        return list.max();
    }

    @Override
    public double min() {
        return list.min();
    }

    @Override
    public double sum() {
        return list.sum();
    }

    /**
     * Throws for every index; indexed reads go through get instead.
     */
    @Override
    public double valueAt(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setValue(int index, double set) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void swap(int a, int b) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void move(int from, int to) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void copyFrom(int index, double[] arr, int start, int length) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws for every index; the default value is never returned.
     */
    @Override
    public double getOrDefault(int ind, double def) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double multiplyAt(int ind, double val) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double get(int index) {
        return list.get(index);
    }

    @Override
    public void forEach(ByteDoubleProcedure procedure) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int frequency(double key) {
        return list.frequency(key);
    }

    @Override
    public int lastIndexOf(double key) {
        return list.lastIndexOf(key);
    }

    @Override
    public int indexOf(double key) {
        return list.indexOf(key);
    }

    @Override
    public int indexOfFrom(int idA, double key) {
        return list.indexOfFrom(idA, key);
    }

    @Override
    public int searchFrom(int idA, double key) {
        return list.searchFrom(idA, key);
    }

    @Override
    public void sort() {
        throw new UnsupportedOperationException();
    }

    @Override
    public double[] sliceArray(double[] array, int from, int to) {
        return list.sliceArray(array, from, to);
    }

    @Override
    public double[] toArrayRange(int from, int to) {
        return list.toArrayRange(from, to);
    }

    @Override
    public double[] copyInto(double[] array, int offset, int index, int length) {
        return list.copyInto(array, offset, index, length);
    }

    @Override
    public int binarySearch(double key, int startInclusive, int endExclusive) {
        return list.binarySearch(key, startInclusive, endExclusive);
    }

    @Override
    public void shuffle(Random random) {
        throw new UnsupportedOperationException();
    }

    /**
     * minus and plus return the wrapped list's result as it is, with no read-only wrapper.
     */
    @Override
    public DoubleList minus(ByteIterable collection) {
        return list.minus(collection);
    }

    @Override
    public DoubleList plus(ByteIterable collection) {
        return list.plus(collection);
    }

    @Override
    public DoubleList subList(int from, int to) {
        // Wraps the slice so that writes through it are refused as well.
        return new UnmodifiableDoubleList(list.subList(from, to));
    }

    @Override
    public void compact() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj) {
        // After the identity check, equality is decided by the wrapped list, so the view equals
        // whatever that list equals.
        return obj == this || list.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the wrapped list's hash, so a view and its list hash alike.
        return list.hashCode();
    }

    private Object readResolve() {
        // Example: a wrapped list implementing RandomAccess deserializes as
        // UnmodifiableRandomAccessDoubleList; any other list keeps this class.
        return (list instanceof RandomAccess ? new UnmodifiableRandomAccessDoubleList(list) : this);
    }
}
