/*
 * Wraps a DoubleList so that each operation shown here runs inside synchronized(sync) and
 * delegates to the wrapped list. The lock comes from SynchronizedDoubleCollection, either chosen
 * there or passed in. Wrappers created with the same lock exclude one another, which is how
 * subList views stay consistent with their parent. subList wraps its result in the same lock, but
 * the lists returned by plus and minus are passed back unwrapped.
 */
package unnamed;

import java.util.Random;
import java.util.RandomAccess;

public class SynchronizedDoubleList extends SynchronizedDoubleCollection implements DoubleList{
    /**
     * The same reference is handed to the superclass; methods here reach it only while holding
     * sync.
     */
    final DoubleList list;

    /**
     * The lock is chosen by the superclass constructor.
     */
    public SynchronizedDoubleList(DoubleList list) {
        super(list);
        this.list = list;
    }

    /**
     * Lets several wrappers share one lock; subList uses this to tie each view to its parent's
     * lock.
     */
    public SynchronizedDoubleList(DoubleList list, Object sync) {
        super(list, sync);
        this.list = list;
    }

    /**
     * Fixed so that serialized forms stay compatible across builds of this class.
     */
    static final long serialVersionUID = -7754090372962971524L;

    /**
     * On deserialization a list that implements RandomAccess gets a
     * SynchronizedRandomAccessDoubleList instead. Only the list is passed to it, not sync, so any
     * lock shared with other wrappers is not carried over.
     */
    private Object readResolve(){
        return (list instanceof RandomAccess ? new SynchronizedRandomAccessDoubleList(list) : this);

    }



    @Override
    public void fillArray(int index, double[] values) {
        synchronized (sync) {
            list.fillArray(index, values);
        }
    }

    @Override
    public boolean containsAll2(ByteIterable col) {
        synchronized (sync) {
            return list.containsAll2(col);
        }
    }

    @Override
    public void readInto(int beginIndex, double[] array) {
        synchronized (sync) {
            list.readInto(beginIndex, array);
        }
    }

    @Override
    public DoubleList plus(ByteIterable elements) {
        synchronized (sync) {
            // The resulting list is returned as the delegate built it, not wrapped in a
            // synchronized view.
            return list.plus(elements);
        }
    }

    @Override
    public void swap(int index1, int index2) {
        synchronized (sync) {
            // Both positions are read and written in one lock hold, so other wrapper users never
            // see a half-done swap.
            list.swap(index1, index2);
        }
    }

    @Override
    public double getOrDefault(int index, double defaultValue) {
        synchronized (sync) {
            return list.getOrDefault(index, defaultValue);
        }
    }

    @Override
    public void shuffle(Random rng) {
        synchronized (sync) {
            // The whole shuffle runs under one lock acquisition, so other threads using sync see
            // either the old order or the new one.
            list.shuffle(rng);
        }
    }

    @Override
    public int indexOf(double element) {
        synchronized (sync) {
            return list.indexOf(element);
        }
    }

    @Override
    public double[] sliceArray(double[] result, int fromIndex, int toIndex) {
        synchronized (sync) {
            // The delegate fills or creates the returned array while the lock is held; later reads
            // of that array are outside the lock.
            return list.sliceArray(result, fromIndex, toIndex);
        }
    }

    @Override
    public DoubleList minus(ByteIterable elements) {
        synchronized (sync) {
            return list.minus(elements);
        }
    }

    @Override
    public int binarySearch(double element, int fromIndex, int toIndex) {
        synchronized (sync) {
            return list.binarySearch(element, fromIndex, toIndex);
        }
    }

    @Override
    public double[] copyInto(double[] destination, int destinationOffset, int startIndex, int endIndex) {
        synchronized (sync) {
            // The copy into destination happens under the lock, so it reflects a single consistent
            // state of the list.
            return list.copyInto(destination, destinationOffset, startIndex, endIndex);
        }
    }

    @Override
    public int indexOfFrom(int index, double element) {
        synchronized (sync) {
            return list.indexOfFrom(index, element);
        }
    }

    @Override
    public void addAllArray(double[] values) {
        synchronized (sync) {
            list.addAllArray(values);
        }
    }

    @Override
    public boolean equals(Object o) {
        synchronized (sync) {
            // Equality is decided entirely by the delegate, so the wrapper compares equal to
            // whatever the wrapped list considers equal.
            return list.equals(o);
        }
    }

    @Override
    public double multiplyAt(int index, double factor) {
        synchronized (sync) {
            return list.multiplyAt(index, factor);
        }
    }

    @Override
    public double get(int index) {
        synchronized (sync) {
            return list.get(index);
        }
    }

    @Override
    public int hashCode() {
        synchronized (sync) {
            // Delegated so that the hash code stays consistent with equals above.
            return list.hashCode();
        }
    }

    @Override
    public void setFromArray(double[] values, int index, int length) {
        synchronized (sync) {
            list.setFromArray(values, index, length);
        }
    }

    @Override
    public void compact() {
        synchronized (sync) {
            list.compact();
        }
    }

    @Override
    public void readRange(int index, double[] buffer, int offset, int length) {
        synchronized (sync) {
            list.readRange(index, buffer, offset, length);
        }
    }

    @Override
    public void forEach(ByteDoubleProcedure f) {
        synchronized (sync) {
            // The lock is held for the whole traversal, so f runs while sync is held.
            list.forEach(f);
        }
    }

    @Override
    public double max() {
        synchronized (sync) {
            return list.max();
        }
    }

    @Override
    public double min() {
        synchronized (sync) {
            return list.min();
        }
    }

    @Override
    public void push(double value) {
        synchronized (sync) {
            list.push(value);
        }
    }

    @Override
    public int lastIndexOf(double element) {
        synchronized (sync) {
            return list.lastIndexOf(element);
        }
    }

    @Override
    public void fillRange(int from, int to, double element) {
        synchronized (sync) {
            list.fillRange(from, to, element);
        }
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        synchronized (sync) {
            list.removeRange(fromIndex, toIndex);
        }
    }

    @Override
    public DoubleList subList(int fromIndex, int toIndex) {
        synchronized (sync) {
            // The view shares this wrapper's lock, so operations on the view and on this list
            // exclude each other.
            return new SynchronizedDoubleList(list.subList(fromIndex, toIndex), sync);
        }
    }

    @Override
    public double sum() {
        synchronized (sync) {
            return list.sum();
        }
    }

    @Override
    public double[] toArrayRange(int fromIndex, int toIndex) {
        synchronized (sync) {
            return list.toArrayRange(fromIndex, toIndex);
        }
    }

    @Override
    public int searchFrom(int startIndex, double element) {
        synchronized (sync) {
            return list.searchFrom(startIndex, element);
        }
    }

    @Override
    public void setValue(int index, double value) {
        synchronized (sync) {
            list.setValue(index, value);
        }
    }

    @Override
    public double valueAt(int index) {
        synchronized (sync) {
            return list.valueAt(index);
        }
    }

    @Override
    public void sort() {
        synchronized (sync) {
            // Sorting completes within one lock acquisition, so no other wrapper call sees a
            // partly sorted list.
            list.sort();
        }
    }

    @Override
    public int frequency(double value) {
        synchronized (sync) {
            return list.frequency(value);
        }
    }

    @Override
    public void copyFrom(int index, double[] source, int offset, int length) {
        synchronized (sync) {
            list.copyFrom(index, source, offset, length);
        }
    }

    @Override
    public void move(int source, int destination) {
        synchronized (sync) {
            // A single locked call, so the element is never visible at both positions or at
            // neither.
            list.move(source, destination);
        }
    }

}
