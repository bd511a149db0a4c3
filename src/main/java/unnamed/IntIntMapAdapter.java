/*
 * Presents an IntIntMap of primitive ints as a java.util.Map of Integer boxes. A null key maps to
 * the delegate's no-entry key and a null value to its no-entry value, so a stored value equal to
 * the no-entry value reads back as null. The entry set is a live view that iterates the delegate
 * and writes through to it. Externalization writes a version byte followed by the delegate object.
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

public class IntIntMapAdapter extends AbstractMap<Integer,Integer> implements
		Map<Integer, Integer>, Externalizable, Cloneable {

	static final long serialVersionUID = 1;

	/**
	 * Holds all the data. The no-argument constructor leaves it null, so readExternal must set it
	 * before any map method is used.
	 */
	protected IntIntMap delegate;
	
	public IntIntMapAdapter() {
		super();
	}

	public IntIntMapAdapter(IntIntMap delegate) {
		super();
		this.delegate = delegate;
	}

	/**
	 * Non-Integer keys return null without touching the delegate. A result equal to
	 * getNoEntryValue is reported as absent, so a key mapped to that value looks missing.
	 */
	@Override
	public Integer get(Object key) {
		int k;
		if (key == null) {
			k = delegate.getNoEntryKey();
		} else {
			if (!(key instanceof Integer)) {
				return null;
			}
			k = keyToInt(key);
		}
		int v = delegate.get(k);
		if (v == delegate.getNoEntryValue()) {
			return null;
		} else {
			return intToValue(v);
		}
	}

	public IntIntMap getDelegate() {
		return this.delegate;
	}

	@Override
	public Integer put(Integer key, Integer value) {
		int k =
				key == null ?
						delegate.getNoEntryKey() :
							keyToInt(key);
		int v =
				value == null ?
						delegate.getNoEntryValue() :
							valueToInt(value);
		// The old value is null both when the key was absent and when it held the no-entry value,
		// since the delegate returns that value in both cases.
		int old = delegate.put(k, v);
		if (old == delegate.getNoEntryValue()) {
			return null;
		} else {
			return intToValue(old);
		}
	}

	@Override
	public void clear() {
		delegate.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		if (key == null) {
			return delegate.containsKey(delegate.getNoEntryKey());
		} else if (key instanceof Integer) {
			return delegate.containsKey(keyToInt(key));
		} else {
			return false;
		}
	}

	@Override
	public boolean containsValue(Object value) {
		// A null value is never found here, even though put stores null as the no-entry value.
		if (value instanceof Integer) {
			return delegate.containsValue(valueToInt(value));
		}
		return false;
	}

	@Override
	public Integer remove(Object key) {
		int k;
		if (key == null) {
			k = delegate.getNoEntryKey();
		} else {
			if (!(key instanceof Integer)) {
				return null;
			}
			k = keyToInt(key);
		}
		int old = delegate.remove(k);
		if (old == delegate.getNoEntryValue()) {
			return null;
		} else {
			return intToValue(old);
		}
	}

	/**
	 * keyToInt, valueToInt, intToKey and intToValue are the only conversion points, so a subclass
	 * can override them to change how boxes map to ints.
	 */
	protected int keyToInt(Object key) {
		return ((Integer)key).intValue();
	}

	@Override
	public Set<Map.Entry<Integer,Integer>> entrySet() {
		return new AbstractSet<Map.Entry<Integer,Integer>>() {

			@Override
			public boolean add(Map.Entry<Integer,Integer> o) {
				throw new UnsupportedOperationException();
			}

			@Override
			public boolean addAll(Collection<? extends Map.Entry<Integer,Integer>> c) {
				throw new UnsupportedOperationException();
			}

			@Override
			public void clear() {
				IntIntMapAdapter.this.clear();
			}

			@Override
			public boolean contains(Object o) {
				if (o instanceof Entry) {
					@SuppressWarnings("unchecked")
					Entry<Object,Object> e = (Entry<Object,Object>)o;
					Object key = e.getKey();
					Object value = e.getValue();
					// A null value in the entry matches a stored no-entry value, because get
					// reports that value as null.
					return containsKey(key) && Objects.equals(get(key), value);
				} else {
					return false;
				}
			}

			@Override
			public boolean isEmpty() {
				return IntIntMapAdapter.this.isEmpty();
			}

			@Override
			public Iterator<Map.Entry<Integer,Integer>> iterator() {
				return new Iterator<Map.Entry<Integer,Integer>>() {
					private final IntIntIterator iter = delegate.iterator();

					@Override
					public Entry<Integer,Integer> next() {
						// advance must come before key and value are read. Both are captured as
						// boxes at this point, and the no-entry key and value become null.
						iter.advance();
						int kk = iter.key();
						final Integer key = kk == delegate.getNoEntryKey() ? null : intToKey(kk);
						int vv = iter.value();
						final Integer value = vv == delegate.getNoEntryValue() ? null : intToValue(vv);
						return new Map.Entry<Integer,Integer>() {
							// setValue updates this copy and writes through with put, returning
							// the map's previous value rather than the old currentValue.
							private Integer currentValue = value;

							@Override
							public Integer getKey() {
								return key;
							}

							@Override
							public Integer getValue() {
								return currentValue;
							}

							@Override
							public Integer setValue(Integer value) {
								currentValue = value;
								return IntIntMapAdapter.this.put(key, value);
							}

							@Override
							public boolean equals(Object o) {
								if (o instanceof Entry<?,?>) {
									Entry<?,?> e = (Entry<?,?>)o;
									return Objects.equals(e.getKey(), key) && Objects.equals(e.getValue(), currentValue);
								}
								return false;
							}

							@Override
							public int hashCode() {
								return Objects.hashCode(key) ^ Objects.hashCode(currentValue);
							}

						};
					}

					@Override
					public boolean hasNext() {
						return iter.hasNext();
					}

					@Override
					public void remove() {
						iter.remove();
					}
				};
			}

			@Override
			public boolean remove(Object o) {
				// Removal needs both key and value to match, not just the key.
				if (contains(o)) {
					@SuppressWarnings("unchecked")
					Entry<Integer,Integer> e = (Entry<Integer,Integer>) o;
					IntIntMapAdapter.this.remove(e.getKey());
					return true;
				} else {
					return false;
				}
			}

			@Override
			public int size() {
				return delegate.size();
			}

		};
	}

	protected int valueToInt(Object value) {
		return ((Integer)value).intValue();
	}

	protected Integer intToKey(int k) {
		return Integer.valueOf(k);
	}

	protected Integer intToValue(int value) {
		return Integer.valueOf(value);
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public void putAll(Map<? extends Integer,? extends Integer> m) {
		Iterator<? extends Entry<? extends Integer,? extends Integer>> iter = m.entrySet().iterator();
		// Counts down from m.size() instead of calling hasNext, so it makes exactly size() calls
		// to next.
		for (int i = m.size(); i-- > 0;) {
			Entry<? extends Integer,? extends Integer> e = iter.next();
			put(e.getKey(), e.getValue());
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// version byte
		in.readByte();
		// The version byte is read and discarded without checking, so the read order must match
		// writeExternal.
		delegate = (IntIntMap) in.readObject();
	}

	@Override
	public int size() {
		return delegate.size();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Version 0 is written before the delegate; readExternal skips this byte.
		out.writeByte(0);
		out.writeObject(this.delegate);
	}
}
