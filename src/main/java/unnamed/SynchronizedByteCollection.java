package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Objects;

public class SynchronizedByteCollection implements es8, Serializable {
    private static final long serialVersionUID = 3053995032091335093L;

    final es8 delegate;
    final Object mutex;

    public SynchronizedByteCollection(es8 delegate) {
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
        this.mutex = this;
    }

    public SynchronizedByteCollection(es8 delegate, Object mutex) {
        this.delegate = delegate;
        this.mutex = mutex;
    }

    @Override
    public boolean g(byte element) {
        synchronized (mutex) {
            return delegate.g(element);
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
    public boolean i1(byte element) {
        synchronized (mutex) {
            return delegate.i1(element);
        }
    }

    @Override
    public boolean U1(byte[] array) {
        synchronized (mutex) {
            return delegate.U1(array);
        }
    }

    @Override
    public boolean q1(byte element) {
        synchronized (mutex) {
            return delegate.q1(element);
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (mutex) {
            return delegate.isEmpty();
        }
    }

    @Override
    public boolean A1(es8 s) {
        synchronized (mutex) {
            return delegate.A1(s);
        }
    }

    @Override
    public boolean D1(es8 s) {
        synchronized (mutex) {
            return delegate.D1(s);
        }
    }

    @Override
    public boolean b1(pt8 filter) {
        synchronized (mutex) {
            return delegate.b1(filter);
        }
    }

    @Override
    public int size() {
        synchronized (mutex) {
            return delegate.size();
        }
    }

    @Override
    public boolean y1(es8 s) {
        synchronized (mutex) {
            return delegate.y1(s);
        }
    }

    @Override
    public byte[] toArray() {
        synchronized (mutex) {
            return delegate.toArray();
        }
    }

    @Override
    public boolean b2(byte[] array) {
        synchronized (mutex) {
            return delegate.b2(array);
        }
    }

    @Override
    public boolean K1(es8 s) {
        synchronized (mutex) {
            return delegate.K1(s);
        }
    }

    @Override
    public boolean F2(byte[] array) {
        synchronized (mutex) {
            return delegate.F2(array);
        }
    }

    @Override
    public byte[] P0(byte[] array) {
        synchronized (mutex) {
            return delegate.P0(array);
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
    public boolean f2(byte[] array) {
        synchronized (mutex) {
            return delegate.f2(array);
        }
    }

    @Override
    public at8 iterator() {
        // not synchronized; callers lock on the mutex while iterating
        return delegate.iterator();
    }

    @Override
    public byte a() {
        return delegate.a();
    }

    @Override
    public String toString() {
        synchronized (mutex) {
            return delegate.toString();
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        synchronized (mutex) {
            stream.defaultWriteObject();
        }
    }
}
