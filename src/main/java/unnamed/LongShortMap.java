/*
 * Declares a contract for a map whose keys are primitive longs and whose values are primitive
 * shorts. Only putAll accepts boxed Long and Short through a java.util.Map. Bulk and traversal
 * operations take this package's own collection and procedure types instead.
 */
package unnamed;

import java.util.Map;

public interface LongShortMap
{
	public boolean containsKey(long key);

	public boolean containsEntry(ByteShortProcedure procedure);

	public boolean hasKey(long key);

	public boolean containsAll(LongCollection2 collection);

	public void copyFrom(LongShortMap map);

	public boolean removeAll(LongCollection2 collection);

	public boolean replace(long key, short value);

	public short put(long key, short value);

	public short getNoEntryValue();

	public long[] keys(long[] array);

	public long[] getKeys();

	public short[] fillValues(short[] array);

	public HashingStrategy valueCollection();

	public void clear();

	public long getNoEntryKey();

	public boolean containsValue(short value);

	public boolean isEmpty();

	public LongShortIterator iterator();

	public short get(long key);

	public short adjustOrPut(long key, short adjustAmount, short putAmount);

	public LongSetView keySet();

	public void forEachEntry(DoubleShortProcedure procedure);

	public boolean retainAll(KeyCollection collection);

	public short putIfAbsent(long key, short value);

	public short remove(long key);

	/**
	 * A primitive long or short cannot hold null, so a null key or value in the source map has no
	 * primitive form.
	 */
	public void putAll(Map<? extends Long, ? extends Short> map);

	public int size();

	public short[] values();
}
