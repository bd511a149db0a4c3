/*
 * Declares a map from char keys to long values. It covers single-key lookup and update, removal by
 * keys or by filter, bulk copying, key and value views, and a default key and default return
 * value.
 */
package unnamed;

import java.util.Map;

public interface CharLongMap {
	long putValue(char k, long v);

	long getOrDefault(char k, long defaultValue);

	long get(char k);

	long remove(char k);

	/** Returns the size of this map.
	 *
	 * @return the size of this map.
	 */
	int size();

	boolean containsKey(char k);

	boolean containsValue(long v);

	boolean removeKeys(CharCollection keys);

	boolean removeAll(CharCollection keysToRemove);

	boolean removeEntries(CharDoubleFilter filter);

	CharLongIterator iterator();

	CharSet keySet();

	LongCollection2 entries();

	char defaultKey();

	boolean isDefaultKey(char k);

	/**
	 * The mapping function here is passed as a long rather than a functional type.
	 */
	long mergeValue(char key, long value, long mappingFunction);

	char[] getKeys();

	void clear();

	void putAll(Map<? extends Character, ? extends Long> t);

	boolean isEmpty();

	void copyFrom(CharLongMap data);

	boolean replaceValue(char key, long value);

	long[] values();

	boolean containsEntry(KeyCollection index);

	char[] getKeysFor(char[] indexed);

	long[] getValuesFor(long[] values);

	long getDefaultReturnValue();

	void putEntry(CharLongEntry entry);
}
