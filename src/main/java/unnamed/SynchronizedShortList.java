/*
 * Wraps a ShortStorage so that each call takes the mutex from SynchronizedShortCollection and then
 * runs the same method on the delegate. Results and exceptions come straight from the delegate.
 * Each call locks on its own, so a sequence such as indexOf followed by setValue is not atomic; a
 * caller needing that must hold the same mutex across both calls. Sublists share the parent's
 * mutex, and deserialization may swap the object for a SynchronizedRandomAccessList.
 */
package unnamed;

import java.util.Random;
import java.util.RandomAccess;

public class SynchronizedShortList
        extends SynchronizedShortCollection
        implements ShortStorage {

    /**
     * The list-typed reference to the wrapped storage; every method here calls through it.
     */
    final ShortStorage delegate;


    /**
     * Fixed so that serialized forms of this class stay readable.
     */
    static final long serialVersionUID = -7754090372962971524L;

    /**
     * The lock object is whatever the superclass picks when no mutex is given.
     */
    public SynchronizedShortList(ShortStorage delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    /**
     * Passing another wrapper's mutex makes both wrappers lock on the same object; subList relies
     * on this.
     */
    public SynchronizedShortList(ShortStorage delegate, Object mutex) {
        super(delegate, mutex);
        this.delegate = delegate;
    }

    /**
     * Runs on deserialization. A RandomAccess delegate yields a SynchronizedRandomAccessList built
     * from the delegate alone, so it gets the mutex that constructor picks rather than this
     * object's mutex. Any other delegate keeps this object.
     */
    private Object readResolve() {
        return (delegate instanceof RandomAccess ? new SynchronizedRandomAccessList(delegate) : this);
    }

    /**
     * The sublist is made under the lock and shares this mutex, so locking either view excludes
     * callers of the other. Index checks are left to the delegate.
     */
    @Override  public ShortStorage subList(final int fromIndex, final int toIndex) {
        synchronized (mutex) {
            return new SynchronizedShortList(delegate.subList(fromIndex, toIndex), mutex);
        }
    }


    @Override public void fillRange(int left, int right) {
        synchronized (mutex) {
            delegate.fillRange(left, right);
        }
    }

    @Override public void appendArray(short[] result) {
        synchronized (mutex) {
            delegate.appendArray(result);
        }
    }

    @Override public void readArray(short[] input, int start, int limit) {
        synchronized (mutex) {
            delegate.readArray(input, start, limit);
        }
    }

    /**
     * The procedure runs while the mutex is held, so it must not wait on another thread that needs
     * this mutex, or both block.
     */
    @Override public ShortStorage retainIf(ByteShortProcedure shortProcedure1) {
        synchronized (mutex) {
            return delegate.retainIf(shortProcedure1);
        }
    }

    @Override public void shiftRange(int start, int end) {
        synchronized (mutex) {
            delegate.shiftRange(start, end);
        }
    }

    /**
     * The whole scan runs under one lock, so the answer reflects a single consistent state of the
     * delegate.
     */
    @Override public boolean matchesAll(ByteShortProcedure shortProcedure1) {
        synchronized (mutex) {
            return delegate.matchesAll(shortProcedure1);
        }
    }

    @Override public int lastIndexOf(short value) {
        synchronized (mutex) {
            return delegate.lastIndexOf(value);
        }
    }

    /**
     * Argument order is passed to the delegate unchanged; the caller's buffer is written while the
     * lock is held.
     */
    @Override public void copyInto(int start, short[] buffer, int remaining,
                                   int source_start) {
        synchronized (mutex) {
            delegate.copyInto(start, buffer, remaining, source_start);
        }
    }

    @Override public void trimToSize() {
        synchronized (mutex) {
            delegate.trimToSize();
        }
    }

    /**
     * The array comes straight from the delegate.
     */
    @Override public short[] toArrayRange(int start, int end) {
        synchronized (mutex) {
            return delegate.toArrayRange(start, end);
        }
    }

    /**
     * The procedure runs under the lock, as in retainIf.
     */
    @Override public ShortStorage filter(ByteShortProcedure shortProcedure1) {
        synchronized (mutex) {
            return delegate.filter(shortProcedure1);
        }
    }

    @Override public void insertArray(int index, short[] input, int start,
                                      int limit) {
        synchronized (mutex) {
            delegate.insertArray(index, input, start, limit);
        }
    }

    @Override public void setArray(int destination, short[] buffer) {
        synchronized (mutex) {
            delegate.setArray(destination, buffer);
        }
    }

    @Override public int indexOf(short value) {
        synchronized (mutex) {
            return delegate.indexOf(value);
        }
    }

    @Override public short[] sliceCopy(short[] buffer, int start,
                                       int length) {
        synchronized (mutex) {
            return delegate.sliceCopy(buffer, start, length);
        }
    }

    @Override public int replaceAt(int start, short replacement) {
        synchronized (mutex) {
            return delegate.replaceAt(start, replacement);
        }
    }

    /**
     * The sum is computed by the delegate as a short, under one lock for the whole pass.
     */
    @Override public short sum() {
        synchronized (mutex) {
            return delegate.sum();
        }
    }

    @Override public short swapValue(int index, short value) {
        synchronized (mutex) {
            return delegate.swapValue(index, value);
        }
    }

    /**
     * The Random is used by the delegate while the lock is held, so other callers see the list
     * either before or after the whole shuffle.
     */
    @Override public void shuffle(Random rnd) {
        synchronized (mutex) {
            delegate.shuffle(rnd);
        }
    }

    /**
     * Only this wrapper's mutex is taken, never obj's. Equality is whatever the delegate's equals
     * decides about obj.
     */
    @Override public boolean equals(Object obj) {
        synchronized (mutex) {
            return delegate.equals(obj);
        }
    }

    @Override public void reverse() {
        synchronized (mutex) {
            delegate.reverse();
        }
    }

    @Override public short min() {
        synchronized (mutex) {
            return delegate.min();
        }
    }

    @Override public short removeAt(int value) {
        synchronized (mutex) {
            return delegate.removeAt(value);
        }
    }

    /**
     * Copies and the index arguments are the delegate's concern; only locking is added here.
     */
    @Override public short[] copyRange(short[] valuesTmp, int start, int end,
                                       int continueAt) {
        synchronized (mutex) {
            return delegate.copyRange(valuesTmp, start, end, continueAt);
        }
    }

    @Override public void setValue(int index, short value) {
        synchronized (mutex) {
            delegate.setValue(index, value);
        }
    }

    @Override public short setAndGet(int index, short value) {
        synchronized (mutex) {
            return delegate.setAndGet(index, value);
        }
    }

    @Override public void swapRange(int start, int end) {
        synchronized (mutex) {
            delegate.swapRange(start, end);
        }
    }

    /**
     * The callback runs for each value with the mutex held; calling back into this list from it
     * re-enters the same monitor on the same thread.
     */
    @Override public void forEachValue(DoubleShortProcedure p) {
        synchronized (mutex) {
            delegate.forEachValue(p);
        }
    }

    @Override public short get(int value) {
        synchronized (mutex) {
            return delegate.get(value);
        }
    }

    @Override public short max() {
        synchronized (mutex) {
            return delegate.max();
        }
    }

    /**
     * Hashed under the lock, so the hash matches one state of the delegate.
     */
    @Override public int hashCode() {
        synchronized (mutex) {
            return delegate.hashCode();
        }
    }

    @Override public int lastIndexOfValue(short value) {
        synchronized (mutex) {
            return delegate.lastIndexOfValue(value);
        }
    }

    /**
     * Range checks and fill behaviour are the delegate's; the whole fill happens under one lock.
     */
    @Override public void fillValue(int start, int end, short defaultValue) {
        synchronized (mutex) {
            delegate.fillValue(start, end, defaultValue);
        }
    }

    @Override public void addValue(short value) {
        synchronized (mutex) {
            delegate.addValue(value);
        }
    }

    @Override public int indexOfFrom(int start, short value) {
        synchronized (mutex) {
            return delegate.indexOfFrom(start, value);
        }
    }

    @Override public int indexOfRange(short value, int start, int end) {
        synchronized (mutex) {
            return delegate.indexOfRange(value, start, end);
        }
    }

    /**
     * Insertion position and array are passed through unchanged.
     */
    @Override public void putArray(int insertAt, short[] input) {
        synchronized (mutex) {
            delegate.putArray(insertAt, input);
        }
    }
}
