/*
 * Read-only view over another object-to-long map. Each query forwards to the wrapped map, and each
 * mutator, including those on its iterator, throws UnsupportedOperationException. Changes made to
 * the wrapped map through other references are therefore visible here. The key set and long-values
 * views are wrapped once, on first request, and then reused.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class UnmodifiableObject2LongMap<K> implements Object2LongMap<K>, Serializable {
   private static final long serialVersionUID = -1034234728574286014L;
   private final Object2LongMap<K> delegate;
   /**
    * Built lazily and transient, so after deserialization it is null and gets rebuilt on the next
    * keySet call.
    */
   private transient Set<K> keySetCache = null;
   /**
    * Caches the unmodifiable view returned by longValues; it is transient like keySetCache.
    */
   private transient LongCollection2 entrySetCache = null;

   public UnmodifiableObject2LongMap(Object2LongMap<K> delegate) {
      // throw null raises a NullPointerException, so the view cannot be created around a null map.
      if(delegate == null) {
         throw null;
      } else {
         this.delegate = delegate;
      }
   }

   public boolean anyKeyMatch(ObjectPredicate<? super K> predicate) {
      return this.delegate.anyKeyMatch(predicate);
   }

   public long addTo(K key, long increment) {
      throw new UnsupportedOperationException();
   }

   public boolean removeKeysIf(ObjectPredicate<? super K> predicate) {
      throw new UnsupportedOperationException();
   }

   public long[] valuesToArray(long[] key) {
      return this.delegate.valuesToArray(key);
   }

   public long defaultReturnValue() {
      return this.delegate.defaultReturnValue();
   }

   public Object[] keysToArray() {
      return this.delegate.keysToArray();
   }

   public boolean removeEntry(K key, long value) {
      throw new UnsupportedOperationException();
   }

   /**
    * Wrapped through SyncWrappers on the first call; the same wrapper is returned afterwards.
    */
   public LongCollection2 longValues() {
      if(this.entrySetCache == null) {
         this.entrySetCache = SyncWrappers.unmodifiableLongContainer(this.delegate.longValues());
      }

      return this.entrySetCache;
   }

   public void clear() {
      throw new UnsupportedOperationException();
   }

   public boolean containsKey(Object key) {
      return this.delegate.containsKey(key);
   }

   public boolean anyEntryMatch(ValuePredicate<? super K> predicate) {
      return this.delegate.anyEntryMatch(predicate);
   }

   public boolean containsAllKeys(KeyCollection filter) {
      return this.delegate.containsAllKeys(filter);
   }

   /**
    * A view equals itself; otherwise equality is decided by the wrapped map's equals.
    */
   public boolean equals(Object o) {
      return o == this || this.delegate.equals(o);
   }

   public long get(Object key) {
      return this.delegate.get(key);
   }

   /**
    * The hash code matches the wrapped map's, in line with the forwarded equals.
    */
   public int hashCode() {
      return this.delegate.hashCode();
   }

   public boolean isEmpty() {
      return this.delegate.isEmpty();
   }

   /**
    * Each call starts a fresh iteration over the delegate. key, value, hasNext and advance forward
    * to it, while setValue and remove throw.
    */
   public Object2LongIterator<K> iterator() {
      return new Object2LongIterator<K>() {
         Object2LongIterator<K> delegateIterator;

         {
            // The instance initializer takes the delegate's iterator when the anonymous iterator
            // is created.
            this.delegateIterator = UnmodifiableObject2LongMap.this.delegate.iterator();
         }

         public K key() {
            return this.delegateIterator.key();
         }

         public long setValue(long value) {
            throw new UnsupportedOperationException();
         }

         public boolean hasNext() {
            return this.delegateIterator.hasNext();
         }

         public void advance() {
            this.delegateIterator.advance();
         }

         public void remove() {
            throw new UnsupportedOperationException();
         }

         public long value() {
            return this.delegateIterator.value();
         }
      };
   }

   /**
    * Wrapped with Collections.unmodifiableSet, so removals through the key set also throw.
    */
   public Set<K> keySet() {
      if(this.keySetCache == null) {
         this.keySetCache = Collections.unmodifiableSet(this.delegate.keySet());
      }

      return this.keySetCache;
   }

   public void replaceAllValues(LongValueOperator action) {
      throw new UnsupportedOperationException();
   }

   public void putAll(Map<? extends K, ? extends Long> m) {
      throw new UnsupportedOperationException();
   }

   public void putAllFrom(Object2LongMap<? extends K> m) {
      throw new UnsupportedOperationException();
   }

   public long replaceValue(K key, long threshold, long defValue) {
      throw new UnsupportedOperationException();
   }

   public long remove(Object key) {
      throw new UnsupportedOperationException();
   }

   public int size() {
      return this.delegate.size();
   }

   public String toString() {
      return this.delegate.toString();
   }

   public long[] values() {
      return this.delegate.values();
   }

   public boolean containsValue(long value) {
      return this.delegate.containsValue(value);
   }

   public long put(K key, long value) {
      throw new UnsupportedOperationException();
   }

   public boolean addKey(K key) {
      throw new UnsupportedOperationException();
   }

   public K[] keysToTypedArray(K[] key) {
      return this.delegate.keysToTypedArray(key);
   }
}
