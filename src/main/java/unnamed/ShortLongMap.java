/*
 * Presents a primitive short-to-long map as a boxed java.util.Map by forwarding every operation to
 * a delegate. A null key is stored under the delegate's no-entry key and a null value as its
 * no-entry value; reads turn those sentinels back into null. entrySet is a live view whose
 * iterator walks the delegate's primitive iterator, and whose entries write back through put.
 * Serialization writes a version byte and then the delegate, and readExternal reads them in the
 * same order.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ShortLongMap extends AbstractMap<Short, Long> implements Map<Short, Long>, Externalizable, Cloneable {

	/** Serial version UID
	 */
	static final long serialVersionUID = 1L;

	/**
	 * Null after the no-arg constructor until readExternal sets it; every map operation
	 * dereferences it.
	 */
	protected ShortLongPrimitiveMap delegate;

	/** Constructs a ShortLongMap without a delegate; it is set when the map is deserialized.
	 */
	public ShortLongMap() {
	}

	/** Constructs a new ShortLongMap backed by the specified ShortLongPrimitiveMap.
	 */
	public ShortLongMap(ShortLongPrimitiveMap delegate) {
		this.delegate = delegate;
	}

	@Override
	public Long get(Object k) {
		// A non-Short key returns null without touching the delegate. A null key uses the no-entry
		// key, so get(null) and put(null, ...) share one slot.
		if (k != null && !(k instanceof Short)) return null;
		short key = k == null ? delegate.getNoEntryKey() : toShortKey(k);
		long v = delegate.get(key);
		// A stored value equal to the sentinel cannot be told apart from absence. If
		// getNoEntryValue() returned 0, a stored 0 would read back as null.
		if (v == delegate.getNoEntryValue()) {
			return null;
		}
		return boxValue(v);
	}

	/**
	 * Returns the wrapped delegate.
	 *
	 * @return delegate
	 */
	public ShortLongPrimitiveMap getDelegate() {
		return delegate;
	}

	@Override
	public Long put(Short key, Long value) {
		short k = (key == null ? delegate.getNoEntryKey() : toShortKey(key));
		long v = (value == null ? delegate.getNoEntryValue() : toLongValue(value));

		long st = delegate.put(k, v);

		// The delegate returns the previous value, or the sentinel when there was none; the
		// sentinel maps to null as Map.put requires.
		if (st == delegate.getNoEntryValue()) return null;

		return boxValue(st);
	}

	@Override
	public void clear() {
		delegate.clear();
	}

	@Override
	public boolean containsKey(Object k) {
		return k == null ? delegate.containsKey(delegate.getNoEntryKey())
				: (k instanceof Short ? delegate.containsKey(toShortKey(k)) : false);
	}

	@Override
	public boolean containsValue(Object v) {
		// Null or non-Long values give false; unlike containsKey, null is not translated to the
		// sentinel here.
		return (v instanceof Long ? delegate.containsValue(toLongValue(v)) : false);
	}

	@Override
	public Long remove(Object k) {
		if (k != null && !(k instanceof Short)) return null;
		short key = k == null ? delegate.getNoEntryKey() : toShortKey(k);
		long st = delegate.remove(key);
		if (st == delegate.getNoEntryValue()) return null;
		return boxValue(st);
	}

	protected short toShortKey(Object o) {
		return ((Short) o).shortValue();
	}

	protected long toLongValue(Object o) {
		return ((Long) o).longValue();
	}

	@Override
	public Set<Map.Entry<Short, Long>> entrySet() {
		return new AbstractSet<Map.Entry<Short, Long>>() {

			@Override
			public boolean add(java.util.Map.Entry<Short, Long> e) {
				throw new UnsupportedOperationException();
			}

			@Override
			public boolean addAll(Collection<? extends Entry<Short, Long>> c) {
				throw new UnsupportedOperationException();
			}

			@Override
			public void clear() {
				ShortLongMap.this.clear();
			}

			@Override
			public boolean contains(Object e) {
				if (e instanceof Map.Entry<?, ?>) {
					Map.Entry<?, ?> en = (Map.Entry<?, ?>) e;

					Object k = en.getKey();
					Object v = en.getValue();

					// Both key and boxed value must match. Because get returns null for the
					// sentinel, such an entry matches only when v is null.
					return ShortLongMap.this.containsKey(k) && Objects.equals(ShortLongMap.this.get(k), v);
				}
				return false;
			}

			@Override
			public boolean isEmpty() {
				return ShortLongMap.this.isEmpty();
			}

			@Override
			public Iterator<Map.Entry<Short, Long>> iterator() {
				return new Iterator<Map.Entry<Short, Long>>() {

					private final ShortLongPrimitiveIterator iterator = ShortLongMap.this.delegate.iterator();

					@Override
					public Map.Entry<Short, Long> next() {
						// The primitive iterator must be advanced before key() and value() are
						// read, so next relies on the caller checking hasNext first.
						iterator.advance();

						final short rawKey = iterator.key();
						// Mirrors put: the sentinel key comes back as a null key, and the sentinel
						// value on the next lines as a null value.
						final Short k = rawKey == ShortLongMap.this.delegate.getNoEntryKey() ? null : boxKey(rawKey);

						final long rawVal = iterator.value();
						final Long v = rawVal == ShortLongMap.this.delegate.getNoEntryValue() ? null : boxValue(rawVal);

						return new Map.Entry<Short, Long>() {

							// Cached so that getValue reflects setValue without another lookup.
							private Long currentValue = v;

							@Override
							public Short getKey() {
								return k;
							}

							@Override
							public Long getValue() {
								return currentValue;
							}

							@Override
							public Long setValue(Long v) {
								currentValue = v;
								// Returns the previous boxed value from the map, not the cached
								// one. A null k writes to the sentinel key slot.
								return ShortLongMap.this.put(k, v);
							}

							@Override
							public boolean equals(Object o) {
								if (o instanceof Map.Entry<?, ?>) {
									Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
									if (Objects.equals(e.getKey(), k) && Objects.equals(e.getValue(), currentValue)) return true;
								}
								return false;
							}

							@Override
							public int hashCode() {
								return Objects.hashCode(k) ^ Objects.hashCode(currentValue);
							}

						};
					}

					@Override
					public boolean hasNext() {
						return iterator.hasNext();
					}

					@Override
					public void remove() {
						iterator.remove();
					}

				};
			}

			@Override
			public boolean remove(Object e) {
				// Removal only happens when both key and value match, via contains; a matching key
				// with a different value is left in place.
				if (contains(e)) {
					Map.Entry<?, ?> en = (Map.Entry<?, ?>) e;
					ShortLongMap.this.remove(en.getKey());
					return true;
				}
				return false;
			}

			@Override
			public int size() {
				return delegate.size();
			}

		};
	}

	protected Short boxKey(short k) {
		return Short.valueOf(k);
	}

	protected Long boxValue(long v) {
		return Long.valueOf(v);
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public void putAll(Map<? extends Short, ? extends Long> c) {
		// The loop count is taken from c.size() before iterating, so c must not change size while
		// being copied.
		Iterator<?> iterator = c.entrySet().iterator();

		int size = c.size();
		while ((size--) > 0) {
			@SuppressWarnings("unchecked")
			Entry<Short, Long> e = (Entry<Short, Long>) iterator.next();
			this.put(e.getKey(), e.getValue());
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The version byte is read and discarded so the stream stays aligned with writeExternal,
		// which writes that byte before the delegate.
		in.readByte(); // version byte
		delegate = (ShortLongPrimitiveMap) in.readObject();
	}

	@Override
	public int size() {
		return delegate.size();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// version byte
		out.writeByte(0);
		// ObjectOutput.writeObject needs the delegate to be serializable; otherwise it throws
		// NotSerializableException.
		out.writeObject(delegate);
	}
}
