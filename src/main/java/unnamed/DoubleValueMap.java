/*
 * Adapts a map of primitive doubles to the standard Map<K, Double> interface, boxing values on the
 * way out and unboxing them on the way in. The backing map's no-entry value stands for absence:
 * get and remove turn it into null, and put with a null value writes it. The entry-set view reads
 * through the backing map's iterator, and its entries write changes back through put.
 * Externalization writes one byte followed by the backing map, and readExternal reads them in that
 * order. The no-argument constructor leaves backingMap null until readExternal fills it.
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

public class DoubleValueMap<K> extends AbstractMap<K, Double> implements Map<K, Double>, Externalizable, Cloneable {
	static final long serialVersionUID = 1L;
	protected BackingMap<K> backingMap;
	
	public DoubleValueMap() {

	}
	public DoubleValueMap(BackingMap<K> backingMap) {
		this.backingMap = backingMap;
	}
	@Override
	public Double get(Object key) {
		// A stored value equal to the no-entry value cannot be told apart from a missing key, so
		// both read as null.
		final double value = backingMap.get(key);
		if (value == backingMap.getNoEntryValue()) {
			return null;
		}
		return box(value);
	}
	public BackingMap<K> getBackingMap() {
		return backingMap;
	}
	@Override
	public Double put(K key, Double value) {
		final double ret;
		// A null value is stored as the no-entry value, so a later get for this key returns null.
		if (value == null) {
			ret = backingMap.put(key, backingMap.getNoEntryValue());
		} else {
			ret = backingMap.put(key, toPrimitive(value));
		}
		return box(ret);
	}
	@Override
	public void clear() {
		backingMap.clear();
	}
	@Override
	public boolean containsKey(Object key) {
		return backingMap.containsKey(key);
	}
	@Override
	public boolean containsValue(Object value) {
		// A null or non-Double value can never be stored, so it is reported absent without asking
		// the backing map.
		if (!(value instanceof Double)) {
			return false;
		}
		return backingMap.containsValue(toPrimitive(value));
	}
	@Override
	public Double remove(Object key) {
		final double ret = backingMap.remove(key);
		if (ret == backingMap.getNoEntryValue()) {
			return null;
		}
		return box(ret);
	}

	/**
	 * Unboxing hook that a subclass may override together with box. Callers here pass it only
	 * Double values.
	 */
	protected double toPrimitive(Object value) {
		return (Double) value;
	}

	@Override
	public Set<java.util.Map.Entry<K, Double>> entrySet() {
		return new AbstractSet<Map.Entry<K,Double>>() {

			@Override
			public boolean add(java.util.Map.Entry<K, Double> object) {
				throw new UnsupportedOperationException();
			}
			@Override
			public boolean addAll(Collection<? extends java.util.Map.Entry<K, Double>> c) {
				throw new UnsupportedOperationException();
			}
			@Override
			public void clear() {
				DoubleValueMap.this.clear();
			}
			@SuppressWarnings("unchecked")
			@Override
			public boolean contains(Object object) {
				if(object instanceof Map.Entry) {
					final Map.Entry<K, Double> entry = (Map.Entry<K, Double>) object;
					final K key = entry.getKey();
					final Double value = entry.getValue();
					// The key and the value must both match. Objects.equals lets a null entry
					// value match a key whose stored value reads as null.
					return DoubleValueMap.this.containsKey(key) && Objects.equals(DoubleValueMap.this.get(key), value);
				}
				return false;
			}

			@Override
			public boolean isEmpty() {
				return DoubleValueMap.this.isEmpty();
			}
			@Override
			public Iterator<java.util.Map.Entry<K, Double>> iterator() {
				return new Iterator<Map.Entry<K,Double>>() {
					// Each call to iterator() gets its own backing iterator, created when the view
					// iterator is built.
					private final BackingIterator<K> iterator = backingMap.iterator();
					@Override
					public java.util.Map.Entry<K, Double> next() {
						// The backing iterator must be advanced before key() and value() read the
						// current position.
						iterator.advance();
						final K key = iterator.key();
						// The value is captured once, so later map changes do not show through
						// this entry. setValue updates both this entry and the map.
						final Double initialValue = box(iterator.value());
						return new Entry<K, Double>() {
							private Double value;

							{
								this.value = initialValue;
							}
							@Override
							public Double getValue() {
								return value;
							}
							@Override
							public Double setValue(Double newValue) {
								value = newValue;
								return DoubleValueMap.this.put(key, newValue);
							}
							@SuppressWarnings("unchecked")
							@Override
							public boolean equals(Object object) {
								if(object instanceof Map.Entry) {
									final Map.Entry<K, Double> entry = ((Map.Entry<K, Double>) object);
									return Objects.equals(entry.getKey(), key) && Objects.equals(entry.getValue(), value);
								}
								return false;
							}

							@Override
							public K getKey() {
								return key;
							}
							@Override
							public int hashCode() {
								// XOR of the key and value hashes, following the Map.Entry
								// hashCode contract.
								return Objects.hashCode(key) ^ Objects.hashCode(value);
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

			@SuppressWarnings("unchecked")
			@Override
			public boolean remove(Object object) {
				// An entry is removed only when its key and value both match through contains. The
				// removal then goes straight to the backing map.
				if(contains(object)){
					final Map.Entry<K, Double> entry = (Map.Entry<K, Double>) object;
					final K key = entry.getKey();
					backingMap.remove(key);
					return true;
				}
				return false;
			}

			@Override
			public int size() {
				return backingMap.size();
			}
		};
	}
	protected Double box(double ret) {
		return ret;
	}
	@Override
	public boolean isEmpty() {
		return backingMap.size() == 0;
	}
	@Override
	public void putAll(Map<? extends K, ? extends Double> map) {
		final Iterator<? extends Map.Entry<? extends K, ? extends Double>> it = map.entrySet().iterator();
		// Loops map.size() times instead of checking hasNext, so the argument's iterator must
		// yield exactly that many entries.
		int count = map.size();
		while(count-- > 0) {
			final Map.Entry<? extends K, ? extends Double> entry = it.next();
			put(entry.getKey(), entry.getValue());
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Skips the leading byte that writeExternal writes before the backing map object.
		in.readByte();
		backingMap = (BackingMap<K>) in.readObject();
	}
	@Override
	public int size() {
		return backingMap.size();
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeByte(0);
		out.writeObject(backingMap);
	}

}
