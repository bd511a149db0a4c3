package unnamed;

import java.util.Map;

public abstract interface ByteFloatMap
{
  public abstract boolean containsValue(float paramFloat);

  public abstract boolean forEachEntry(FloatPredicate paramFloatPredicate);

  public abstract boolean containsKey(byte paramByte);

  public abstract boolean hasKey(byte paramByte);

  public abstract byte[] keys(byte[] paramArrayOfByte);

  public abstract float[] fillValues(float[] paramArrayOfFloat);

  public abstract float adjustOrPutValue(byte paramByte, float paramFloat1, float paramFloat2);

  public abstract void copyFrom(ByteFloatMap paramFloatByteMap);

  public abstract float noEntryValue();

  public abstract byte[] toKeyArray();

  public abstract FloatCollection valueCollection();

  public abstract void clear();

  public abstract byte noEntryKey();

  public abstract boolean removeAllKeys(ByteCollection paramByteCollection);

  public abstract boolean forEachKey(BytePredicate paramBytePredicate);

  public abstract float get(byte paramByte);

  public abstract boolean replaceValue(byte paramByte, float paramFloat);

  public abstract boolean isEmpty();

  public abstract ByteFloatIterator iterator();

  public abstract ByteSet keySet();

  public abstract void transformValues(FloatFunction paramFloatFunction);

  public abstract void putAll(Map<? extends Byte, ? extends Float> paramMap);

  public abstract float put(byte paramByte, float paramFloat);

  public abstract float remove(byte paramByte);

  public abstract int size();

  public abstract float putIfAbsent(byte paramByte, float paramFloat);

  public abstract float[] values();

  public abstract boolean retainAllKeys(ByteCollection paramByteCollection);
}
