/*
 * Declares the operations of a map from primitive double keys to primitive short values, covering
 * lookup, insertion, removal, copying to arrays and from another such map, iteration, and bulk
 * checks against a KeySet.
 */
package unnamed;

import java.util.Map;

public interface DoubleShortMap {

	KeySet keySet();

	double[] keys();
	
	double[] toArray(double[] dest);
	
	HashingStrategy valueCollection();

	short get(double key);

	short put(double key, short value);

	short remove(double key);

	short putIfAbsent(double key, short value);

	/**
	 * The only member that takes boxed Double and Short values, so entries can be brought in from
	 * a standard java.util.Map.
	 */
	void putAll(Map<? extends Double, ? extends Short> map);

	void clear();

	boolean isEmpty();

	int size();

	boolean containsKey(double key);

	boolean containsValue(short value);

	short getNoEntryValue();

	double getNoEntryKey();

	short adjustOrPut(double key, short adjust_amount, short put_amount);

	boolean forEachEntry(DoubleShortProcedure procedure);

	DoubleShortIterator iterator();

	boolean retainAll(ByteShortProcedure collection);

	void apply(ShortMapOperation operation);

	short[] copyValuesTo(short[] dest);

	void copyFrom(DoubleShortMap map);

	short[] values();

	boolean containsAll(KeySet set);

	boolean hasKey(double key);
	
	boolean removeAll(KeySet set);

	boolean removeEntry(double key, short value);
}
