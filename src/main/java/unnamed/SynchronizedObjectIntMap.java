/*
 * Wraps an ObjectIntMap so that nearly every call locks a mutex and then forwards to the wrapped
 * map, letting one thread at a time through this wrapper. The mutex is the wrapper itself unless
 * the caller supplies one to share with other code. The key set and entry view are built on first
 * request, cached, and given the same mutex. getDefaultValue and iterator skip the lock.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class SynchronizedObjectIntMap<K>
		implements ObjectIntMap<K>, Serializable
{

	private static final long serialVersionUID = 1978198479659022715L;

	/**
	 * Holds all entries; results such as the value returned for a missing key come from it
	 * unchanged.
	 */
	private final ObjectIntMap<K> delegate;

	final Object mutex;
	/**
	 * Cached views, transient so serialization skips them; they stay null after deserialization
	 * until the next keySet or entryView call rebuilds them.
	 */
	private transient Set<K> keySetView = null;
	private transient HashStrategy entrySetView = null;

	public SynchronizedObjectIntMap( ObjectIntMap<K> delegate )
	{
		// Rejects a null delegate at construction instead of failing later on the first call.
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
	public SynchronizedObjectIntMap( ObjectIntMap<K> delegate, Object mutex )
	{
		// The supplied mutex is used as given, so passing the same object to several wrappers
		// makes all of them lock against each other.
		this.delegate = delegate;
		this.mutex = mutex;
	}

	private void writeObject( ObjectOutputStream s ) throws IOException
	{
		// Locking while writing stops code holding the same mutex from changing the map during
		// serialization; because mutex is not transient, a supplied mutex must itself be
		// serializable.
		synchronized ( mutex )
		{
			s.defaultWriteObject();
		}
	}

	@Override
	public boolean containsKey( Object key )
	{
		synchronized ( mutex )
		{
			return delegate.containsKey( key );
		}
	}

	@Override
	public int[] fillValues( int[] dest )
	{
		synchronized ( mutex )
		{
			return delegate.fillValues( dest );
		}
	}

	@Override
	public int getDefaultValue()
	{
		return delegate.getDefaultValue();
	}

	@Override
	public Object[] keyArray()
	{
		synchronized ( mutex )
		{
			return delegate.keyArray();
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
	public boolean equals( Object o )
	{
		synchronized ( mutex )
		{
			return delegate.equals( o );
		}
	}

	@Override
	public int get( Object key )
	{
		synchronized ( mutex )
		{
			return delegate.get( key );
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
	public boolean isEmpty()
	{
		synchronized ( mutex )
		{
			return delegate.isEmpty();
		}
	}

	@Override
	public void transformValues( CharProcedure procedure )
	{
		synchronized ( mutex )
		{
			// The procedure runs inside one locked section, so the whole transformation is atomic
			// with respect to other users of the mutex.
			delegate.transformValues( procedure );
		}
	}

	@Override
	public int remove( Object key )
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
	public String toString()
	{
		synchronized ( mutex )
		{
			return delegate.toString();
		}
	}

	@Override
	public int[] values()
	{
		synchronized ( mutex )
		{
			return delegate.values();
		}
	}

	@Override
	public boolean forEachKey( ObjectIntProcedure<? super K> predicate )
	{
		synchronized ( mutex )
		{
			return delegate.forEachKey( predicate );
		}
	}

	@Override
	public void copyFrom( ObjectIntMap<? extends K> t )
	{
		synchronized ( mutex )
		{
			delegate.copyFrom( t );
		}
	}

	@Override
	public int put( K key, int value )
	{
		synchronized ( mutex )
		{
			return delegate.put( key, value );
		}
	}

	@Override
	public int putIfAbsent( K key, int newValue )
	{
		synchronized ( mutex )
		{
			return delegate.putIfAbsent( key, newValue );
		}
	}

	@Override
	public boolean retainIf( ValuePredicate<? super K> pre )
	{
		synchronized ( mutex )
		{
			return delegate.retainIf( pre );
		}
	}

	@Override
	public HashStrategy entryView()
	{
		synchronized ( mutex )
		{
			// Created under the lock, so concurrent first calls cannot build two different views.
			if ( null == entrySetView )
			{
				entrySetView = new SynchronizedHashStrategy( delegate.entryView(), mutex );
			}
			return entrySetView;
		}
	}

	@Override
	public Set<K> keySet()
	{
		synchronized ( mutex )
		{
			if ( null == keySetView )
			{
				keySetView = new SynchronizedSet<K>( delegate.keySet(), mutex );
			}
			return keySetView;
		}
	}

	@Override
	public boolean forEachValue( CharPredicate predicate )
	{
		synchronized ( mutex )
		{
			return delegate.forEachValue( predicate );
		}
	}

	@Override
	public int adjustOrPutValue( K key, int value, int newValue )
	{
		synchronized ( mutex )
		{
			// Runs as a single locked call, so whatever the delegate checks and updates here
			// cannot interleave with another thread using this wrapper.
			return delegate.adjustOrPutValue( key, value, newValue );
		}
	}

	@Override
	public boolean forEachEntry( ObjectIntProcedure<? super K> predicate )
	{
		synchronized ( mutex )
		{
			return delegate.forEachEntry( predicate );
		}
	}

	@Override
	public ObjectIntIterator<K> iterator()
	{
		// Not locked: traversing the returned iterator is unguarded, so a caller must hold mutex
		// around the whole iteration for a consistent view.
		return delegate.iterator();
	}

	@Override
	public K[] fillKeys( K[] target )
	{
		synchronized ( mutex )
		{
			return delegate.fillKeys( target );
		}
	}

	@Override
	public boolean containsValue( int value )
	{
		synchronized ( mutex )
		{
			return delegate.containsValue( value );
		}
	}

	@Override
	public boolean adjustValue( K key, int value )
	{
		synchronized ( mutex )
		{
			return delegate.adjustValue( key, value );
		}
	}

	@Override
	public boolean increment( K key )
	{
		synchronized ( mutex )
		{
			return delegate.increment( key );
		}
	}

	@Override
	public void putAll( Map<? extends K, ? extends Integer> t )
	{
		synchronized ( mutex )
		{
			delegate.putAll( t );
		}
	}

}
