/*
 * Declares a map from primitive double keys to primitive long values, with lookups, updates, bulk
 * copies from another such map or a boxed Map, key and value arrays, iteration, and noEntryKey and
 * defaultValue accessors. keys and values come in two forms each, with and without a
 * caller-supplied array.
 */
package unnamed;

import java.util.Map;

public interface DoubleLongMap {
   boolean containsKey(double key);

   boolean removeKey(double key);

   long putIfAbsent(double key, long value);

   double[] keys(double[] array);

   long[] values(long[] array);

   long defaultValue();

   void putAll(DoubleLongMap map);

   double[] keys();

   LongCollection2 valueCollection();

   void clear();

   double noEntryKey();

   long get(double key);

   boolean removeKeys(KeyCollection keys);

   boolean containsEntry(DoubleLongEntry entry);

   boolean retainAll(ByteIterable elements);

   boolean isEmpty();

   DoubleLongIterator iterator();

   boolean replace(double key, long value);

   KeySet keySet();

   long put(double key, long value);

   boolean removeEntry(DoubleLongEntry entry);

   void forEach(DoubleLongProcedure procedure);

   void putAll(Map<? extends Double, ? extends Long> map);

   long remove(double key);

   int size();

   long[] values();

   boolean containsValue(long value);

   long adjustOrPutValue(double key, long adjustAmount, long putAmount);
}
