/*
 * Wraps an IntByteMap so that almost every operation holds one lock object and then delegates to
 * the wrapped map. The lock is either the wrapper itself or a caller-supplied object, which lets
 * several wrappers or views share a single lock. Key and entry views are created lazily under that
 * lock, cached, and wrapped with the same mutex, so operations through them are serialized with
 * the map's own. getDefaultReturnValue and iterator are the two members that call the delegate
 * without locking.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class SynchronizedByteMap2 implements IntByteMap, Serializable
{

	private static final long serialVersionUID = 1978198479659022715L;

	/**
	 * Every operation forwards here, so the wrapped map's own rules for missing keys and default
	 * values apply unchanged.
	 */
	private final IntByteMap delegate;

	/**
	 * Lock shared by all locking methods and by the cached views; it is package-visible, so code
	 * in this package can synchronize on it to make several calls atomic.
	 */
	final Object mutex;
	/**
	 * Transient, so the views are not serialized; after deserialization they are null and get
	 * rebuilt on first access.
	 */
	private transient IntSet keySetView = null;
	private transient ByteCollection entrySetView = null;

	/**
	 * Creates a synchronized map, synchronizing on <tt>this</tt>.
	 * 
	 * @param delegate
	 *            the map to delegate the operations to.
	 */
	public SynchronizedByteMap2( IntByteMap delegate )
	{
		// A null delegate is rejected here rather than failing on the first call.
		if ( null == delegate )
		{
			throw new NullPointerException();
		}

		this.delegate = delegate;
		this.mutex = this;
	}

	/**
	 * Creates a synchronized map, synchronizing on <tt>mutex</tt>.
	 * 
	 * @param delegate
	 *            the map to delegate the operations to.
	 * @param mutex
	 *            the Object used to achieve synchronization.
	 */
	public SynchronizedByteMap2( IntByteMap delegate, Object mutex )
	{
		this.delegate = delegate;
		this.mutex = mutex;
	}

	private void writeObject( ObjectOutputStream s ) throws IOException
	{
		// Holding the lock while writing stops code that uses the same mutex from changing the map
		// mid-serialization; mutex is not transient and is written too, so a supplied mutex must
		// be serializable.
		synchronized ( mutex )
		{
			s.defaultWriteObject();
		}
	}

	@Override
	public boolean containsAll( IntCollection c )
	{
		synchronized ( mutex )
		{
			return delegate.containsAll( c );
		}
	}

	@Override
	public boolean containsKey( int key )
	{
		synchronized ( mutex )
		{
			return delegate.containsKey( key );
		}
	}

	@Override
	public boolean removeAll( CharPredicate predicate )
	{
		synchronized ( mutex )
		{
			return delegate.removeAll( predicate );
		}
	}

	@Override
	public boolean retainAll( IntCollection c )
	{
		synchronized ( mutex )
		{
			return delegate.retainAll( c );
		}
	}

	@Override
	public boolean containsIntKey( int key )
	{
		synchronized ( mutex )
		{
			return delegate.containsIntKey( key );
		}
	}

	@Override
	public byte[] mapBytes( byte[] subject )
	{
		synchronized ( mutex )
		{
			return delegate.mapBytes( subject );
		}
	}

	@Override
	public int[] mapInts( int[] subject )
	{
		synchronized ( mutex )
		{
			return delegate.mapInts( subject );
		}
	}

	@Override
	public byte getDefaultReturnValue()
	{
		return delegate.getDefaultReturnValue();
	}

	@Override
	public int[] toKeyArray()
	{
		synchronized ( mutex )
		{
			return delegate.toKeyArray();
		}
	}

	@Override
	public ByteCollection entrySet()
	{
		synchronized ( mutex )
		{
			// The null check and the creation both happen under the lock, so concurrent first
			// callers receive the same cached view.
			if ( null == entrySetView )
			{
				entrySetView = new SynchronizedByteCollection( delegate.entrySet(), mutex );
			}
			return entrySetView;
		}
	}

	@Override
	public void clear()
	{
		synchronized ( mutex )
		{
			delegate.clear();
		}
	}

	@Override
	public int capacity()
	{
		synchronized ( mutex )
		{
			return delegate.capacity();
		}
	}

	@Override
	public boolean equals( Object o )
	{
		synchronized ( mutex )
		{
			// equals and hashCode report the delegate's results, so the wrapper compares and
			// hashes like the map it wraps.
			return delegate.equals( o );
		}
	}

	@Override
	public byte get( int key )
	{
		synchronized ( mutex )
		{
			return delegate.get( key );
		}
	}

	@Override
	public boolean containsEntry( BytePredicate predicate )
	{
		synchronized ( mutex )
		{
			return delegate.containsEntry( predicate );
		}
	}

	@Override
	public int hashCode()
	{
		synchronized ( mutex )
		{
			return delegate.hashCode();
		}
	}

	@Override
	public void copyFrom( IntByteMap copy )
	{
		synchronized ( mutex )
		{
			delegate.copyFrom( copy );
		}
	}

	@Override
	public boolean isEmpty()
	{
		synchronized ( mutex )
		{
			return delegate.isEmpty();
		}
	}

	@Override
	public ByteOperator iterator()
	{
		// The iterator comes straight from the delegate and is not guarded; a caller needing a
		// consistent pass must hold mutex for the whole loop.
		return delegate.iterator();
	}

	@Override
	public IntSet keySet()
	{
		synchronized ( mutex )
		{
			if ( null == keySetView )
			{
				keySetView = new SynchronizedWrapper( delegate.keySet(), mutex );
			}
			return keySetView;
		}
	}

	@Override
	public boolean replace( int key, byte value )
	{
		synchronized ( mutex )
		{
			return delegate.replace( key, value );
		}
	}

	@Override
	public void putAll( Map<? extends Integer, ? extends Byte> t )
	{
		synchronized ( mutex )
		{
			delegate.putAll( t );
		}
	}

	@Override
	public void forEach( Consumer2 procedure )
	{
		synchronized ( mutex )
		{
			// The procedure runs while the lock is held, so other users of the mutex wait until
			// the whole pass ends.
			delegate.forEach( procedure );
		}
	}

	@Override
	public byte remove( int key )
	{
		synchronized ( mutex )
		{
			return delegate.remove( key );
		}
	}

	@Override
	public int size()
	{
		synchronized ( mutex )
		{
			return delegate.size();
		}
	}

	@Override
	public byte put( int key, byte newValue )
	{
		synchronized ( mutex )
		{
			return delegate.put( key, newValue );
		}
	}

	@Override
	public String toString()
	{
		synchronized ( mutex )
		{
			return delegate.toString();
		}
	}

	@Override
	public boolean containsValue( byte value )
	{
		synchronized ( mutex )
		{
			return delegate.containsValue( value );
		}
	}

	@Override
	public byte[] values()
	{
		synchronized ( mutex )
		{
			return delegate.values();
		}
	}

	@Override
	public byte replaceValue( int key, byte oldValue, byte newValue )
	{
		synchronized ( mutex )
		{
			return delegate.replaceValue( key, oldValue, newValue );
		}
	}

	@Override
	public byte putIfAbsent( int key, byte value )
	{
		synchronized ( mutex )
		{
			return delegate.putIfAbsent( key, value );
		}
	}

}
