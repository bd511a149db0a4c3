/*
 * Wraps a ShortDoubleMap so callers can read it but not change it: lookups, sizes, key and value
 * arrays, iteration and equality forward to the wrapped map, while the methods that would add,
 * adjust or remove entries throw UnsupportedOperationException. Key and value views are wrapped
 * once on first request and cached. Changes made through the wrapped map stay visible, since the
 * constructor only stores the reference.
 */
package unnamed;

import gnu.trove.set.TShortSet;
import java.io.Serializable;
import java.util.Map;

/**
 * A read-only wrapper around a short-double map.
 */
public class UnmodifiableShortDoubleMap implements ShortDoubleMap, Serializable {

    /**
     * Pins the serialization identity of this class.
     */
    private static final long serialVersionUID = -1034234728574286014L;

    /**
     * Only the wrapped map is serialized; the views below are transient.
     */
    private final ShortDoubleMap delegate;

    /**
     * Transient, so after deserialization these are null and the accessors rebuild them on the
     * next call.
     */
    private transient TShortSet keySetView = null;
    private transient DoubleCollection valuesView = null;

    public UnmodifiableShortDoubleMap(ShortDoubleMap delegate) {
        // A null map is rejected at construction rather than at the first forwarded call.
        if (delegate == null)
            throw new NullPointerException();
        this.delegate = delegate;
    }


    @Override
    public int size() {
        // Sizes and lookups read the wrapped map on each call, so they track its current contents.
        return delegate.size();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public boolean containsKey(short key) {
        return delegate.containsKey(key);
    }

    @Override
    public boolean containsValue(double value) {
        return delegate.containsValue(value);
    }

    @Override
    public double get(short key) {
        return delegate.get(key);
    }

    @Override
    public double put(short key, double value) {
        // Like the other mutators here, this fails at once without touching the wrapped map.
        throw new UnsupportedOperationException();
    }

    @Override
    public double adjustOrPutValue(short key, double adjustValue, double putValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double removeEntry(short key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putAll(Map<? extends Short, ? extends Double> map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TShortSet keySet() {
        // create on first use
        if (keySetView == null)
            keySetView = SyncWrappers.unmodifiableShortUniqueContainer(delegate.keySet());
        return keySetView;
    }

    @Override
    public DoubleCollection valueCollection() {
        // create on first use
        if (valuesView == null)
            valuesView = SyncWrappers.unmodifiableDoubleContainer(delegate.valueCollection());
        return valuesView;
    }

    @Override
    public double[] values() {
        // Returns whatever array the wrapped map hands back; the wrapper does not copy it.
        return delegate.values();
    }

    @Override
    public short[] keysArray() {
        return delegate.keysArray();
    }

    @Override
    public short[] copyKeys(short[] dest) {
        return delegate.copyKeys(dest);
    }

    @Override
    public boolean forEachKey(ByteIterable procedure) {
        return delegate.forEachKey(procedure);
    }

    @Override
    public void forEachEntry(ByteDoubleProcedure procedure) {
        // Visiting entries is refused here, unlike forEachKey above, which forwards the procedure.
        throw new UnsupportedOperationException();
    }


    @Override
    public boolean retainAll(ShortDoublePredicate predicate) {
        throw new UnsupportedOperationException();
    }


    @Override
    public boolean containsAll(ShortDoublePredicate predicate) {
        // A read-only check, so it forwards instead of throwing.
        return delegate.containsAll(predicate);
    }

    @Override
    public boolean retainKeys(ByteShortProcedure procedure) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double putIfAbsent(short key, double value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean adjustValue(short key, double amount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeKey(short key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public short getNoEntryKey() {
        return delegate.getNoEntryKey();
    }

    @Override
    public double getNoEntryValue() {
        return delegate.getNoEntryValue();
    }

    @Override
    public double[] copyValues(double[] array) {
        return delegate.copyValues(array);
    }

    @Override
    public void putAllFrom(ShortDoubleMap map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-cuts; otherwise equality is decided by the wrapped map's equals against
        // obj.
        return obj == this || delegate.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches the wrapped map's hash so it agrees with the forwarded equals.
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public ShortDoubleIterator iterator() {
        // Each call wraps a fresh iterator of the wrapped map; reads and advancing forward, while
        // setValue and remove throw.
        return new ShortDoubleIterator() {
            // This field shadows the outer delegate, hence the qualified
            // UnmodifiableShortDoubleMap.this reference.
            ShortDoubleIterator delegate = UnmodifiableShortDoubleMap.this.delegate.iterator();

            @Override
            public short key() {
                return delegate.key();
            }

            @Override
            public double value() {
                return delegate.value();
            }

            @Override
            public double setValue(double value) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public void advance() {
                delegate.advance();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
