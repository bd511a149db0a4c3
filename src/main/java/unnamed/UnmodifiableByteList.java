/*
 * Read-only view over a ByteList: queries, searches, copies and aggregates go to the wrapped list,
 * and every mutating method declared here throws UnsupportedOperationException. Changes made
 * through the wrapped list show through the view. subList wraps the delegate's sublist again,
 * while filter and filterOut return the delegate's results without a wrapper.
 */
package unnamed;

import java.util.Random;
import java.util.RandomAccess;

public class UnmodifiableByteList
        extends UnmodifiableByteCollection
        implements ByteList {
    static final long serialVersionUID = -283967356065247728L;
    /**
     * The same list given to the superclass, kept as a ByteList for the list-specific calls.
     */
    final ByteList delegate;

    public UnmodifiableByteList(ByteList list) {
        super(list);
        this.delegate = list;
    }

    /**
     * On deserialization, a RandomAccess delegate is wrapped again as
     * UnmodifiableRandomAccessByteList, so the view keeps that marker; otherwise the deserialized
     * object itself is kept.
     */
    private Object readResolve() {
        ByteList list = this.delegate;
        return list instanceof RandomAccess ? new UnmodifiableRandomAccessByteList(list) : this;
    }

    @Override
    public void insertAt(int index, byte value) {
        // Mutators throw before touching the delegate, whatever the arguments.
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] copyRangeInto(byte[] dest, int srcPos, int destPos, int length) {
        return this.delegate.copyRangeInto(dest, srcPos, destPos, length);
    }

    @Override
    public int searchRange(byte value, int from, int to) {
        return this.delegate.searchRange(value, from, to);
    }

    @Override
    public byte[] copyInto(byte[] dest, int offset, int length) {
        return this.delegate.copyInto(dest, offset, length);
    }

    @Override
    public void removeRange(int offset, int length) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void shuffle(Random random) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOf(byte value) {
        return this.delegate.indexOf(value);
    }

    @Override
    public ByteList filter(BytePredicate predicate) {
        return this.delegate.filter(predicate);
    }

    @Override
    public int indexOfFrom(int offset, byte value) {
        return this.delegate.indexOfFrom(offset, value);
    }

    @Override
    public void insertArrayRange(int index, byte[] values, int offset, int length) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int lastIndexOf(byte value) {
        return this.delegate.lastIndexOf(value);
    }

    @Override
    public int lastIndexOfFrom(int offset, byte value) {
        return this.delegate.lastIndexOfFrom(offset, value);
    }

    @Override
    public void add(byte[] values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte replaceAt(int index, byte value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addRange(byte[] values, int offset, int length) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object other) {
        // True when other is this view or when the delegate equals other, so a view equals its own
        // backing list; hashCode is delegated to match.
        if ((other != this) && (!this.delegate.equals(other))) {
            return false;
        }
        return true;
    }

    @Override
    public byte get(int index) {
        return this.delegate.get(index);
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public void insertArray(int index, byte[] values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void fillRange(int from, int to, byte value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws even though trimming leaves the contents unchanged.
     */
    @Override
    public void trimToSize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte max() {
        return this.delegate.max();
    }

    @Override
    public byte min() {
        return this.delegate.min();
    }

    @Override
    public void transformValues(ByteFunction function) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sortRange(int from, int to) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void fill(byte value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte set(int index, byte value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(int index, byte[] values, int offset, int length) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteList subList(int from, int to) {
        // Wrapped so that writes through the sublist also throw; the range checks are the
        // delegate's.
        return new UnmodifiableByteList(this.delegate.subList(from, to));
    }

    @Override
    public byte sum() {
        return this.delegate.sum();
    }

    @Override
    public byte[] toArray(int offset, int length) {
        return this.delegate.toArray(offset, length);
    }

    @Override
    public boolean forEachByte(BytePredicate predicate) {
        return this.delegate.forEachByte(predicate);
    }

    @Override
    public byte removeAt(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sort() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int countOf(byte value) {
        return this.delegate.countOf(value);
    }

    @Override
    public ByteList filterOut(BytePredicate predicate) {
        return this.delegate.filterOut(predicate);
    }

    @Override
    public void reverseRange(int from, int to) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setArray(int index, byte[] values) {
        throw new UnsupportedOperationException();
    }
}
