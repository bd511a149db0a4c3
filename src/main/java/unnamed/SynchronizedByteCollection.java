/*
 * Wraps a ByteCollection so that its queries and updates run one at a time under a single lock
 * object. That lock is either the wrapper itself or a mutex the caller supplies. Each locked
 * method takes the lock, forwards to the delegate and returns its result unchanged, so the lock
 * covers one call only. iterator and getByte reach the delegate without the lock, and
 * serialization writes the fields while holding it.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Objects;

public class SynchronizedByteCollection implements ByteCollection, Serializable {
    /**
     * Fixes the version of the serialized form, so streams stay readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 3053995032091335093L;

    /**
     * Underlying collection that receives every forwarded call.
     */
    final ByteCollection delegate;
    /**
     * Lock for every synchronized block; outside code can synchronize on the same object to make
     * several calls, such as contains followed by add2, act as one step.
     */
    final Object mutex;

    /**
     * Rejects a null delegate up front and locks on the wrapper itself, so a caller holding the
     * wrapper can lock it directly.
     */
    public SynchronizedByteCollection(ByteCollection delegate) {
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
        this.mutex = this;
    }

    /**
     * Locks on the given object instead, which lets this wrapper share one lock with other code
     * that guards the same data.
     */
    public SynchronizedByteCollection(ByteCollection delegate, Object mutex) {
        this.delegate = delegate;
        this.mutex = mutex;
    }

    @Override
    public boolean contains(byte element) {
        synchronized (mutex) {
            return delegate.contains(element);
        }
    }

    @Override
    public boolean addAll(Collection<? extends Byte> collection) {
        synchronized (mutex) {
            return delegate.addAll(collection);
        }
    }

    @Override
    public void clear() {
        synchronized (mutex) {
            delegate.clear();
        }
    }

    @Override
    public boolean add2(byte element) {
        synchronized (mutex) {
            return delegate.add2(element);
        }
    }

    @Override
    public boolean containsArray(byte[] array) {
        synchronized (mutex) {
            return delegate.containsArray(array);
        }
    }

    @Override
    public boolean remove2(byte element) {
        synchronized (mutex) {
            return delegate.remove2(element);
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (mutex) {
            return delegate.isEmpty();
        }
    }

    @Override
    public boolean containsSource(ByteCollection s) {
        synchronized (mutex) {
            return delegate.containsSource(s);
        }
    }

    @Override
    public boolean addAllFrom(ByteCollection s) {
        synchronized (mutex) {
            return delegate.addAllFrom(s);
        }
    }

    @Override
    public boolean containsMatch(BytePredicate filter) {
        synchronized (mutex) {
            return delegate.containsMatch(filter);
        }
    }

    @Override
    public int size() {
        synchronized (mutex) {
            return delegate.size();
        }
    }

    @Override
    public boolean removeSource(ByteCollection s) {
        synchronized (mutex) {
            return delegate.removeSource(s);
        }
    }

    @Override
    public byte[] toArray() {
        synchronized (mutex) {
            return delegate.toArray();
        }
    }

    @Override
    public boolean addArray(byte[] array) {
        synchronized (mutex) {
            return delegate.addArray(array);
        }
    }

    @Override
    public boolean removeAllFrom(ByteCollection s) {
        synchronized (mutex) {
            return delegate.removeAllFrom(s);
        }
    }

    @Override
    public boolean retainArray(byte[] array) {
        synchronized (mutex) {
            return delegate.retainArray(array);
        }
    }

    @Override
    public byte[] fillArray(byte[] array) {
        synchronized (mutex) {
            return delegate.fillArray(array);
        }
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        synchronized (mutex) {
            return delegate.containsAll(c);
        }
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        synchronized (mutex) {
            return delegate.removeAll(c);
        }
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        synchronized (mutex) {
            return delegate.retainAll(c);
        }
    }

    @Override
    public boolean removeArray(byte[] array) {
        synchronized (mutex) {
            return delegate.removeArray(array);
        }
    }

    @Override
    public ByteIterator iterator() {
        // not synchronized; callers lock on the mutex while iterating
        return delegate.iterator();
    }

    @Override
    public byte getByte() {
        return delegate.getByte();
    }

    @Override
    public String toString() {
        synchronized (mutex) {
            return delegate.toString();
        }
    }

    /**
     * Holds the lock while default serialization writes delegate and mutex, so no locked method
     * can change the delegate mid-write; an external mutex is written too, so it must itself be
     * serializable.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        synchronized (mutex) {
            stream.defaultWriteObject();
        }
    }
}
