/*
 * Declares a map from primitive short keys to object values, with lookup, insertion, removal and
 * predicate-driven bulk removal or retention. It also offers copies of keys and values as arrays
 * or a collection, value and entry visitors, a key view and an iterator. putAll takes a standard
 * java.util.Map with boxed Short keys as a bridge into the primitive-keyed API.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public interface ShortKeyMap<V> {
	V get(short key);

	boolean containsKey(short key);

	boolean containsValue(Object values);

	V put(short key, V value);

	void putAll(Map<? extends Short, ? extends V> map);

	void assign(ShortKeyMap<? extends V> other);

	V remove(short key);

	boolean removeIf(ShortPredicate<? super V> predicate);

	void clear();

	boolean isEmpty();

	int size();

	V putIfAbsent(short key, V value);

	void replaceAll(CharValueConsumer<V, V> function);

	V[] toArray(V[] value);

	short[] toShortArray(short[] value);

	Object[] values();

	Collection<V> valueCollection();

	short[] keyArray();

	boolean forEachValue(ValuePredicate<? super V> procedure);

	boolean forEachEntry(ByteShortProcedure predicate);

	@Override
	int hashCode();

	@Override
	boolean equals(Object obj);

	KeyView keySet();

	ShortIterator<V> iterator();

	short getNoEntryKey();

	boolean retainIf(ShortPredicate<? super V> predicate);
}
