/*
 * Declares a map from primitive byte keys to primitive float values, with bulk copy, key and value
 * views, iteration, predicate-driven traversal and in-place value transformation. Because get,
 * put, remove and putIfAbsent all return a plain float, an absent key cannot be signalled by null;
 * the interface exposes noEntryValue and noEntryKey as float and byte accessors for that purpose.
 * It declares both containsKey and hasKey with the same signature, and both toKeyArray and
 * keys(dest), so implementers must keep each pair consistent.
 */
package unnamed;

import java.util.Map;

public abstract interface ByteFloatMap
{
  public abstract boolean containsValue(float value);

  public abstract boolean forEachEntry(FloatPredicate procedure);

  public abstract boolean containsKey(byte key);

  public abstract boolean hasKey(byte key);

  public abstract byte[] keys(byte[] dest);

  public abstract float[] fillValues(float[] dest);

  public abstract float adjustOrPutValue(byte key, float adjustValue, float putValue);

  public abstract void copyFrom(ByteFloatMap map);

  public abstract float noEntryValue();

  public abstract byte[] toKeyArray();

  public abstract FloatCollection valueCollection();

  public abstract void clear();

  public abstract byte noEntryKey();

  public abstract boolean removeAllKeys(ByteCollection collection);

  public abstract boolean forEachKey(BytePredicate procedure);

  public abstract float get(byte key);

  public abstract boolean replaceValue(byte key, float value);

  public abstract boolean isEmpty();

  public abstract ByteFloatIterator iterator();

  public abstract ByteSet keySet();

  public abstract void transformValues(FloatFunction function);

  public abstract void putAll(Map<? extends Byte, ? extends Float> map);

  public abstract float put(byte key, float value);

  public abstract float remove(byte key);

  public abstract int size();

  public abstract float putIfAbsent(byte key, float value);

  public abstract float[] values();

  public abstract boolean retainAllKeys(ByteCollection collection);
}
