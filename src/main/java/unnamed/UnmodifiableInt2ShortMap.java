/*
 * Read-only view of an IntShortMap. Lookups, sizes, array exports, equality, hashing and toString
 * are forwarded to the wrapped map, while put, remove, clear, replace and the other updating
 * methods throw UnsupportedOperationException. The key set and value collection are wrapped
 * through SyncWrappers once and cached. The iterator forwards reads but rejects setValue and
 * remove. Because reads go to the wrapped map, changes made to it through other references show
 * through this view.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class UnmodifiableInt2ShortMap implements IntShortMap, Serializable {
  private static final long serialVersionUID = -1034234728574286014L;

  /**
   * Never null; the constructor rejects null.
   */
  private final IntShortMap delegate;
  /**
   * Both caches are transient, so after deserialization they are null and get rebuilt on first
   * use.
   */
  private transient IntSet cachedKeySet = null;
  private transient HashingStrategy cachedEntrySet = null;

  public UnmodifiableInt2ShortMap(IntShortMap delegate) {
    // Calling getClass throws NullPointerException for a null delegate, so construction fails at
    // once rather than on first use.
    delegate.getClass(); // null check
    this.delegate = delegate;
  }

  @Override
  public boolean containsKey(int key) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean containsAll(CharPredicate collection) {
    return delegate.containsAll(collection);
  }

  @Override
  public boolean containsValueObject(ByteShortProcedure procedure) {
    return delegate.containsValueObject(procedure);
  }

  @Override
  public void putAllFrom(IntShortMap other) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean replace(int key, short value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean containsIndex(int index) {
    return delegate.containsIndex(index);
  }

  @Override
  public short putIfAbsent(int key, short value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean removeAllEntries(EntryPredicate entrySet) {
    throw new UnsupportedOperationException();
  }

  @Override
  public short put(int key, short value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public short replaceValue(int key, short value, short replacement) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int[] toIntArray(int[] dummy) {
    return delegate.toIntArray(dummy);
  }

  @Override
  public short getDefaultReturnValue() {
    return delegate.getDefaultReturnValue();
  }

  @Override
  public int[] keys() {
    return delegate.keys();
  }

  @Override
  public short[] toShortArray(short[] dummy) {
    return delegate.toShortArray(dummy);
  }

  @Override
  public HashingStrategy valueCollection() {
    // Wraps the delegate's value collection on the first call only; later calls return the same
    // wrapper object.
    if (cachedEntrySet == null) {
      cachedEntrySet = SyncWrappers.unmodifiableShortContainer(delegate.valueCollection());
    }
    return cachedEntrySet;
  }

  @Override
  public void clear() {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getNoEntryKey() {
    return delegate.getNoEntryKey();
  }

  @Override
  public boolean equals(Object obj) {
    // Identity short-circuits; otherwise the wrapped map decides. hashCode below also uses the
    // delegate's hash, so the two stay consistent.
    return obj == this || delegate.equals(obj);
  }

  @Override
  public short get(int key) {
    return delegate.get(key);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public boolean containsValue(short value) {
    return delegate.containsValue(value);
  }

  @Override
  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  @Override
  public IntShortIterator iterator() {
    return new IntShortIterator() {
      // Created once per iterator() call, so each returned iterator has its own underlying
      // delegate iterator.
      IntShortIterator inner = delegate.iterator();

      @Override
      public int key() {
        return inner.key();
      }

      @Override
      public short setValue(short value) {
        // Writing through the iterator would get around the read-only view, so it is refused like
        // remove below.
        throw new UnsupportedOperationException();
      }

      @Override
      public boolean hasNext() {
        return inner.hasNext();
      }

      @Override
      public void advance() {
        inner.advance();
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }

      @Override
      public short value() {
        return inner.value();
      }
    };
  }

  @Override
  public IntSet keySet() {
    // Same lazy caching as valueCollection, applied to the key set.
    if (cachedKeySet == null) {
      cachedKeySet = SyncWrappers.unmodifiableIntUniqueContainer(delegate.keySet());
    }
    return cachedKeySet;
  }

  @Override
  public void forEachEntry(DoubleShortProcedure action) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void putAll(Map<? extends Integer, ? extends Short> map) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean retainAllEntries(EntryPredicate entrySet) {
    throw new UnsupportedOperationException();
  }

  @Override
  public short remove(int key) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int size() {
    return delegate.size();
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public short[] values() {
    return delegate.values();
  }
}
