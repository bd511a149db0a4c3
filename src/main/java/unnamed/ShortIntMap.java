/*
 * Presents a ShortIntStore of primitive shorts and ints as a Map<Short,Integer>, boxing values at
 * the boundary. A null key stands for the store's no-entry key and a null value for its no-entry
 * value. As a result, a stored value equal to the no-entry value reads as absent, and get, put and
 * remove report null for it. entrySet returns a live view over the store whose entries write back
 * through put. Serialization writes a marker byte followed by the store object.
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

public class ShortIntMap extends AbstractMap<Short,Integer> implements Map<Short,Integer>, Externalizable, Cloneable {
	
	static final long serialVersionUID = 1L;

	/**
	 * The store stays null until readExternal or the other constructor sets it; Externalizable
	 * needs this public no-argument form.
	 */
	public ShortIntMap() {
		
	}
	
	public ShortIntMap(ShortIntStore store) {
		this.store = store;
	}

	protected ShortIntStore store;
	
	@Override
	public Integer get(Object key) {
		short short_key;
		if (key != null) {
			// A key of another type, such as Integer 5, returns null even when short 5 is mapped.
			if (!(key instanceof Short))
				return null;
			short_key = unboxKey(key);
		} else 
			short_key = store.getNoEntryKey();

		int z = store.get(short_key);
		if (z == store.getNoEntryValue())
			return null;
		return boxValue(z);
	}
	
	@Override
	public boolean isEmpty() {
		return size() == 0;
	}
	
	@Override
	public Set<Map.Entry<Short, Integer>> entrySet() {
		return new AbstractSet<Map.Entry<Short,Integer>>() {

			@Override
			public boolean add(Map.Entry<Short, Integer> e) {
				throw new UnsupportedOperationException();
			}

			@Override
			public boolean addAll(Collection<? extends Map.Entry<Short, Integer>> c) {
				throw new UnsupportedOperationException();
			}

			@Override
			public void clear() {
				ShortIntMap.this.clear();
			}

			@Override
			public boolean contains(Object o) {
				if (o instanceof Map.Entry) {
					Map.Entry e = (Map.Entry) o;
					Object k = e.getKey();
					Object v = e.getValue();

					// containsKey is needed because get also returns null for a key whose value
					// equals the no-entry value.
					return ShortIntMap.this.containsKey(k) && Objects.equals(ShortIntMap.this.get(k), v);
				} else 
					return false;
			}

			@Override
			public boolean isEmpty() {
				return ShortIntMap.this.isEmpty();
			}

			@Override
			public Iterator<Map.Entry<Short, Integer>> iterator() {
				return new Iterator<Map.Entry<Short,Integer>>() {
					private final ShortIntStoreIterator it = ShortIntMap.this.store.iterator();

					@Override
					public Map.Entry<Short, Integer> next() {
						// The store iterator must advance before its key and value are read.
						it.advance();
						short shorty = it.key();
						// The no-entry key is shown as a null key, matching how put stores null.
						final Short key = shorty == store.getNoEntryKey() ? null : boxKey(shorty);
						int intty = it.value();
						final Integer entryValue = intty != store.getNoEntryValue() ? boxValue(intty) : null;
						
						return new Map.Entry<Short, Integer>() {
							private Integer value;
							
							{
								this.value = entryValue;
							}
							
							@Override
							public Short getKey() {
								return key;
							}

							@Override
							public Integer getValue() {
								return value;
							}

							@Override
							public Integer setValue(Integer newValue) {
								// Updates the local copy and writes through to the map; the
								// returned old value comes from put, not from this entry.
								this.value = newValue;
								return ShortIntMap.this.put(key, newValue);
							}
							
							@Override
							public boolean equals(Object o) {
								if (o instanceof Map.Entry) {
									Map.Entry e = (Map.Entry) o;
									
									return Objects.equals(e.getKey(), key) && Objects.equals(e.getValue(), value);
								}
								return false;
							}
							
							@Override
							public int hashCode() {
								// XOR of the key and value hashes, as Map.Entry requires, so these
								// entries can equal other maps' entries.
								return Objects.hashCode(key) ^ Objects.hashCode(value);
							}
						};
					}

					@Override
					public boolean hasNext() {
						return it.hasNext();
					}

					@Override
					public void remove() {
						it.remove();
					}
				};
			}

			@Override
			public boolean remove(Object o) {
				// Removes only when both the key and the value match.
				if (contains(o)) {
					Map.Entry e = (Map.Entry) o;
					ShortIntMap.this.remove(e.getKey());
					return true;
				} else
					return false;
			}

			@Override
			public int size() {
				return store.size();
			}
		};
	}
	
	@Override
	public Integer put(Short key, Integer value) {
		short short_key = key == null ? store.getNoEntryKey() : unboxKey(key);
		int short_val = value == null ? store.getNoEntryValue() : unboxValue(value);
		int z = store.put(short_key, short_val);
		// Returns the previous value, or null when there was none or it equaled the no-entry
		// value.
		return z == store.getNoEntryValue() ? null : boxValue(z);
	}
	
	@Override
	public void clear() {
		store.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		boolean containsKey;
		if (key == null)
			containsKey = store.containsKey(store.getNoEntryKey());
		else
			containsKey = key instanceof Short && store.containsKey(unboxKey(key));
		return containsKey;
	}

	@Override
	public boolean containsValue(Object value) {
		// null is never an Integer, so containsValue(null) is false even after put with a null
		// value.
		return value instanceof Integer && store.containsValue(unboxValue(value));
	}

	@Override
	public Integer remove(Object key) {
		int z;
		if (key != null) {
			if (!(key instanceof Short))
				return null;
			short sk = unboxKey(key);
			z = store.remove(sk);
		} else 
			z = store.remove(store.getNoEntryKey());
		
		if (z == store.getNoEntryValue())
			return null;
		return boxValue(z);
	}
	
	protected short unboxKey(Object k) {
		return (short) ((Short) k);
	}
	
	protected int unboxValue(Object value) {
		return (int) ((Integer) value);
	}
	
	protected Short boxKey(short k) {
		return k;
	}
	
	protected Integer boxValue(int value) {
		return value;
	}
	
	@Override
	public void putAll(Map<? extends Short, ? extends Integer> m) {
		Iterator<? extends Map.Entry<? extends Short, ? extends Integer>> it = m.entrySet().iterator();
		int size = m.size();
		// Loops by the size read up front, so m must not change while it is being copied.
		while (size-- > 0) {
			Map.Entry e = it.next();
			put((Short)e.getKey(), (Integer)e.getValue());
		}
	}
	
	@Override
	public int size() {
		return store.size();
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Skips the marker byte that writeExternal writes first; the two methods must read and
		// write in the same order.
		in.readByte();
		this.store = (ShortIntStore) in.readObject();
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeByte(0);
		out.writeObject(this.store);
	}

	public ShortIntStore getStore() {
		return store;
	}
}
