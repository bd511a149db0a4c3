/*
 * Read-only view over another ByteShortMap. Every query is forwarded to the delegate at call time,
 * so later changes to the delegate show through. Every mutator, including those of the returned
 * iterator, throws UnsupportedOperationException. The key set and hashing-strategy views are
 * wrapped on first request and cached in transient fields, which are null again after
 * deserialization and rebuilt on the next call.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class UnmodifiableByteShortMap implements ByteShortMap, Serializable {

    private static final long serialVersionUID = -1034234728574286014L;

    /**
     * Filled lazily by keySet and getHashingStrategy, and left out of serialization because they
     * are derived from the delegate.
     */
    private transient ByteSet keySetView = null;
    private transient HashingStrategy entrySetView = null;

    private final ByteShortMap delegate;

    public UnmodifiableByteShortMap(final ByteShortMap map) {
        // Rejecting null here fails at construction rather than on the first forwarded call.
        if (map == null) {
            throw new NullPointerException();
        }
        this.delegate = map;
    }

    @Override
    public boolean containsKey(final byte e) {
        return this.delegate.containsKey(e);
    }

    @Override
    public boolean containsAllKeys(final ByteCollection coll) {
        return this.delegate.containsAllKeys(coll);
    }

    /**
     * The procedure runs against the delegate's own entries; this view adds no wrapping around it.
     */
    @Override
    public boolean forEachEntry(final ByteShortProcedure p) {
        return this.delegate.forEachEntry(p);
    }

    @Override
    public boolean isKeyPresent(final byte e) {
        return this.delegate.isKeyPresent(e);
    }

    /**
     * The delegate fills the caller's array; that is not a change to the map, so it is allowed.
     */
    @Override
    public byte[] keysInto(final byte[] target) {
        return this.delegate.keysInto(target);
    }

    /**
     * Every bulk or single mutator here is rejected the same way, whether or not it would change
     * anything.
     */
    @Override
    public boolean retainKeys(final ByteCollection coll) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsEntry(byte key, short value) {
        return this.delegate.containsEntry(key, value);
    }

    @Override
    public short getNoEntryValue() {
        return this.delegate.getNoEntryValue();
    }

    @Override
    public short putIfAbsent(final byte e, final short i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] keys() {
        return this.delegate.keys();
    }

    @Override
    public short[] valuesInto(short[] target) {
        return this.delegate.valuesInto(target);
    }

    @Override
    public HashingStrategy getHashingStrategy() {
        // Wrapped once and reused, so repeated calls return the same object.
        if (this.entrySetView == null) {
            this.entrySetView = SyncWrappers.unmodifiableShortContainer(this.delegate.getHashingStrategy());
        }
        return this.entrySetView;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte getNoEntryKey() {
        return this.delegate.getNoEntryKey();
    }

    @Override
    public boolean equals(final Object o) {
        // Identity short-cuts; otherwise the delegate's equals decides, which matches hashCode,
        // since that also comes from the delegate.
        return o == this || this.delegate.equals(o);
    }

    @Override
    public boolean removeAllKeys(final BytePredicate matcher) {
        throw new UnsupportedOperationException();
    }

    @Override
    public short get(final byte e) {
        return this.delegate.get(e);
    }

    @Override
    public short put(final byte e, final short i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public void putAllFrom(final ByteShortMap map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsValue(final short s) {
        return this.delegate.containsValue(s);
    }

    @Override
    public boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    @Override
    public ByteShortIterator iterator() {
        return new ByteShortIterator() {
            // Each iterator() call takes a fresh delegate iterator; reads and advance forward to
            // it, while setValue and remove throw.
            ByteShortIterator inner = UnmodifiableByteShortMap.this.delegate.iterator();

            @Override
            public byte key() {
                return this.inner.key();
            }

            @Override
            public short setValue(final short i) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasNext() {
                return this.inner.hasNext();
            }

            @Override
            public void advance() {
                this.inner.advance();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public short value() {
                return this.inner.value();
            }
        };
    }

    @Override
    public ByteSet keySet() {
        // Same lazy caching as getHashingStrategy: the delegate's key set is wrapped by
        // SyncWrappers on first use.
        if (this.keySetView == null) {
            this.keySetView = SyncWrappers.unmodifiableByteUniqueContainer(this.delegate.keySet());
        }
        return this.keySetView;
    }

    @Override
    public void transformValues(final DoubleShortProcedure procedure) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putAll(final Map<? extends Byte, ? extends Short> t) {
        throw new UnsupportedOperationException();
    }

    @Override
    public short remove(final byte old) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return this.delegate.size();
    }

    @Override
    public String toString() {
        return this.delegate.toString();
    }

    @Override
    public short[] values() {
        return this.delegate.values();
    }

    /**
     * Like the other mutators, this throws before the delegate is touched, so the map is never
     * adjusted through the view.
     */
    @Override
    public short adjustOrPutValue(final byte ke, final short adjust, final short put) {
        throw new UnsupportedOperationException();
    }

}
