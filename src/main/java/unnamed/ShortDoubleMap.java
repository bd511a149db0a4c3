/*
 * Declares a map from primitive short keys to double values, with lookup, insertion, adjustment,
 * removal, bulk copy and iteration operations. Because get, put and removeEntry return a primitive
 * double, they cannot return null, and the map exposes getNoEntryKey and getNoEntryValue
 * separately.
 */
package unnamed;

import gnu.trove.set.TShortSet;
import java.util.Map;

/**
 * {short -> double}
 */
public interface ShortDoubleMap {
  int size();

  boolean isEmpty();

  boolean containsKey( short key );

  boolean containsValue( double value );

  double  get( short key );

  void clear();

  double put( short key, double value );

  double putIfAbsent( short key, double value );

  /**
   * putAll takes a boxed java.util.Map, while putAllFrom below copies from another ShortDoubleMap.
   */
  void putAll( Map<? extends Short,? extends Double> m );

  void putAllFrom( ShortDoubleMap m );

  boolean adjustValue( short key, double adjustAmount );

  /**
   * Takes separate amounts for adjusting a present key and for putting an absent one.
   */
  double adjustOrPutValue( short key, double adjustAmount, double putAmount );

  boolean removeKey( short key );

  double removeEntry( short key );

  short getNoEntryKey();

  double getNoEntryValue();

  boolean retainKeys( ByteShortProcedure procedure );

  boolean forEachKey( ByteIterable procedure );

  void forEachEntry( ByteDoubleProcedure procedure );

  TShortSet keySet();

  short[] keysArray();

  /**
   * The caller supplies the destination array, as does copyValues below.
   */
  short[] copyKeys( short[] dest );

  DoubleCollection valueCollection();

  double[] values();

  double[] copyValues( double[] dest );

  boolean retainAll( ShortDoublePredicate iterable);

  ShortDoubleIterator iterator();

  boolean containsAll( ShortDoublePredicate iterable );

}
