/*
 * Read-only view over a FloatByteMap. Every query, and its result, comes straight from the
 * delegate, and every mutating method throws UnsupportedOperationException. The key set and entry
 * collection are wrapped through SyncWrappers on first use and cached. The iterator forwards reads
 * and blocks setValue and remove, so changes to the delegate stay visible through the view but
 * cannot be made through it.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class UnmodifiableFloatByteMap implements FloatByteMap , Serializable {
    private static final long serialVersionUID = -1034234728574286014L;
    /**
     * Transient, so after deserialization it is null again and is rebuilt on the next keySet call.
     */
    private transient FloatSet cachedKeySet = null;
    /**
     * Cached entry view. Like cachedKeySet, it is built lazily and not serialized.
     */
    private transient ByteCollection cachedEntries = null;

    public UnmodifiableFloatByteMap( FloatByteMap delegate ) {
        // Rejects a null delegate here, so that no later call fails on it.
        if( delegate == null )
            throw new NullPointerException();

        this.delegate = delegate;
    }

    @Override
    public boolean addAll( FloatByteTest iter ) {
        // Rejected like every other mutator, whatever the argument.
        throw new UnsupportedOperationException();
    }

    @Override
    public byte put( float key , byte value ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeKey( float key ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsKey( float key ) {
        return delegate.containsKey( key );
    }

    @Override
    public boolean containsAll( FloatPredicate keys ) {
        return delegate.containsAll( keys );
    }

    @Override
    public byte update( float key , byte value ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] toByteArray( byte[] array ) {
        // Whatever array the delegate fills or returns is passed back unchanged.
        return delegate.toByteArray( array );
    }

    @Override
    public float[] toFloatArray( float[] array ) {
        return delegate.toFloatArray( array );
    }

    @Override
    public boolean retainAll( FloatByteTest iter ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte getDefaultValue() {
        return delegate.getDefaultValue();
    }

    @Override
    public boolean putIfAbsent( float key , byte value ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float[] keyArray() {
        return delegate.keyArray();
    }

    @Override
    public ByteCollection entrySet() {
        // The first call wraps delegate.entrySet(). Later calls return the same wrapper.
        if( cachedEntries == null )
            cachedEntries = SyncWrappers.unmodifiableByteContainer( delegate.entrySet() );

        return cachedEntries;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getLoadFactor() {
        return delegate.getLoadFactor();
    }

    @Override
    public boolean equals( Object obj ) {
        // Compares as the delegate would. Identity with the view itself is also accepted.
        return obj == this || delegate.equals( obj );
    }

    @Override
    public void putAllMap( FloatByteMap map ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte remove( float key ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsFloatKey( BytePredicate predicate ) {
        return delegate.containsFloatKey( predicate );
    }

    @Override
    public int hashCode() {
        // Matches the delegate's hash, in line with equals.
        return delegate.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public FloatByteIterator iterator() {
        // A fresh iterator is taken from the delegate for each call. Only key, value, hasNext and
        // advance are forwarded.
        return new FloatByteIterator() {
            FloatByteIterator iterator = delegate.iterator();


            @Override
            public float key() {
                return iterator.key();
            }

            @Override
            public byte value() {
                return iterator.value();
            }

            @Override
            public byte setValue( byte newValue ) {
                // Writes through the iterator are blocked as well, so the view stays read-only
                // during iteration.
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public void advance() {
                iterator.advance();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public FloatSet keySet() {
        // Wrapped once and then reused, like entrySet.
        if( cachedKeySet == null )
            cachedKeySet = SyncWrappers.unmodifiableFloatUniqueContainer( delegate.keySet() );

        return cachedKeySet;
    }

    @Override
    public void putAll( Map< ? extends Float, ? extends Byte > map ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void transformValues( Consumer2 consumer ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte get( float key ) {
        // The delegate decides what a missing key yields, for example its default value.
        return delegate.get( key );
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public byte replace( float key , byte byte1 , byte byte2 ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public boolean containsValue( byte value ) {
        return delegate.containsValue( value );
    }

    @Override
    public byte[] values() {
        return delegate.values();
    }

    /**
     * Every read goes through this reference. Later changes to the wrapped map show up in the
     * view.
     */
    private final FloatByteMap delegate;
}
