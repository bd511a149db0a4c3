/*
 * Contract for a map from int keys to long values, with single-entry, bulk, predicate and
 * iteration operations.
 */
package unnamed;

import java.util.Map;

public interface LongIntMap {
	long put(int key, long value);

	long putIfAbsent(int key, long value);

	long remove(int category);

	void clear();

	boolean hasKey(int accountId);

	long get(int accountId);

	/**
	 * mergeValue takes both an amount and a per-call default value.
	 */
	long mergeValue(int id, long amount, long defaultValue);

	void copyFrom(LongIntMap map);

	KeyCollection keySet();

	/**
	 * getKeys fills an array the caller provides, while keyArray takes none.
	 */
	int[] getKeys(int[] array);

	int[] keyArray();

	int size();

	long[] values();

	long[] getValues(long[] array);

	boolean containsKey(int pType);

	boolean containsAllKeys(IntCollection collection);

	boolean containsValue(long value);

	LongIterator iterator();

	boolean isEmpty();

	void putAll(Map<? extends Integer, ? extends Long> map);

	boolean retainAll(IntSet ts);

	boolean replaceValue(int key, long value);

	int capacity();

	/**
	 * Unlike the mergeValue argument, this default belongs to the map itself.
	 */
	long defaultValue();

	boolean removeIf(CharPredicate predicate);

	void forEach(EntryConsumer f);

	boolean removeAll(IntSet set);

	LongCollection2 entries();
}
