/*
 * Lets several threads share an ObjectByteMap by running each call except defaultValue and
 * iterator on the delegate inside a synchronized block on mutex. keySet and entrySet wrap the
 * delegate's views in SynchronizedSet and SynchronizedByteCollection with the same mutex. Each
 * view is created once and cached, so a view and the map lock each other out.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class SynchronizedObjectByteMap<K> implements ObjectByteMap<K>, Serializable {
   private static final long serialVersionUID = 1978198479659022715L;
   private final ObjectByteMap<K> delegate;
   /**
    * Built on the first keySet call and kept; it is transient, so a deserialized copy starts with
    * null and rebuilds it.
    */
   private transient Set<K> keySetView = null;
   private transient ByteCollection entrySetView = null;
   /**
    * This wrapper itself, or the lock given to the two-argument constructor; all locked methods
    * and both views use it.
    */
   final Object mutex;

   /**
    * throw null rejects a null map with a NullPointerException before any field is set.
    */
   public SynchronizedObjectByteMap(ObjectByteMap<K> map) {
      if (map == null) {
         throw null;
      } else {
         this.delegate = map;
         this.mutex = this;
      }
   }

   /**
    * Shares an outside lock; unlike the one-argument constructor, this one does not reject a null
    * map.
    */
   public SynchronizedObjectByteMap(ObjectByteMap<K> map, Object mutex) {
      this.delegate = map;
      this.mutex = mutex;
   }

   /**
    * Serialization holds the mutex so the delegate can't change through this wrapper while it is
    * written.
    */
   private void writeObject(ObjectOutputStream stream) throws IOException {
      synchronized(this.mutex) {
         stream.defaultWriteObject();
      }
   }

   @Override
   public boolean removeIfKey(ObjectBytePredicate<? super K> predicate) {
      synchronized(this.mutex) {
         return this.delegate.removeIfKey(predicate);
      }
   }

   @Override
   public byte replaceValue(K key, byte value, byte otherValue) {
      synchronized(this.mutex) {
         return this.delegate.replaceValue(key, value, otherValue);
      }
   }

   @Override
   public boolean containsEntry(K key, byte value) {
      synchronized(this.mutex) {
         return this.delegate.containsEntry(key, value);
      }
   }

   @Override
   public byte[] toByteArray(byte[] array) {
      synchronized(this.mutex) {
         return this.delegate.toByteArray(array);
      }
   }

   @Override
   public byte putIfAbsent(K key, byte value) {
      synchronized(this.mutex) {
         return this.delegate.putIfAbsent(key, value);
      }
   }

   /**
    * Read without the lock.
    */
   @Override
   public byte defaultValue() {
      return this.delegate.defaultValue();
   }

   @Override
   public Object[] toObjectArray() {
      synchronized(this.mutex) {
         return this.delegate.toObjectArray();
      }
   }

   @Override
   public boolean removeIfValue(ObjectBytePredicate<? super K> predicate) {
      synchronized(this.mutex) {
         return this.delegate.removeIfValue(predicate);
      }
   }

   @Override
   public ByteCollection entrySet() {
      synchronized(this.mutex) {
         // Checked and set under the mutex, so two threads calling entrySet at once still get one
         // shared view.
         if (this.entrySetView == null) {
            this.entrySetView = new SynchronizedByteCollection(this.delegate.entrySet(), this.mutex);
         }

         return this.entrySetView;
      }
   }

   @Override
   public void clear() {
      synchronized(this.mutex) {
         this.delegate.clear();
      }
   }

   @Override
   public boolean containsKey(Object key) {
      synchronized(this.mutex) {
         return this.delegate.containsKey(key);
      }
   }

   @Override
   public boolean removeKeysIf(ValuePredicate<? super K> predicate) {
      synchronized(this.mutex) {
         return this.delegate.removeKeysIf(predicate);
      }
   }

   @Override
   public boolean equals(Object other) {
      // Compares the delegate with other while holding only this wrapper's mutex.
      synchronized(this.mutex) {
         return this.delegate.equals(other);
      }
   }

   @Override
   public byte get(Object key) {
      synchronized(this.mutex) {
         return this.delegate.get(key);
      }
   }

   @Override
   public boolean containsAll(BytePredicate predicate) {
      synchronized(this.mutex) {
         return this.delegate.containsAll(predicate);
      }
   }

   @Override
   public int hashCode() {
      synchronized(this.mutex) {
         return this.delegate.hashCode();
      }
   }

   @Override
   public boolean isEmpty() {
      synchronized(this.mutex) {
         return this.delegate.isEmpty();
      }
   }

   /**
    * Hands out the delegate's iterator directly; advancing it takes no lock.
    */
   @Override
   public ObjectByteIterator<K> iterator() {
      return this.delegate.iterator();
   }

   @Override
   public Set<K> keySet() {
      synchronized(this.mutex) {
         if (this.keySetView == null) {
            this.keySetView = new SynchronizedSet<>(this.delegate.keySet(), this.mutex);
         }

         return this.keySetView;
      }
   }

   @Override
   public void putAll(Map<? extends K, ? extends Byte> map) {
      // The copy runs as one locked step; no other call through this wrapper or its views
      // interleaves with it.
      synchronized(this.mutex) {
         this.delegate.putAll(map);
      }
   }

   @Override
   public void putAllFrom(ObjectByteMap<? extends K> map) {
      synchronized(this.mutex) {
         this.delegate.putAllFrom(map);
      }
   }

   @Override
   public void forEachEntry(Consumer2 consumer) {
      // The mutex stays held for the full traversal, including every consumer call, so other
      // threads block until it ends.
      synchronized(this.mutex) {
         this.delegate.forEachEntry(consumer);
      }
   }

   @Override
   public byte remove(Object key) {
      synchronized(this.mutex) {
         return this.delegate.remove(key);
      }
   }

   @Override
   public byte replace(K key, byte value) {
      synchronized(this.mutex) {
         return this.delegate.replace(key, value);
      }
   }

   @Override
   public int size() {
      synchronized(this.mutex) {
         return this.delegate.size();
      }
   }

   @Override
   public String toString() {
      synchronized(this.mutex) {
         return this.delegate.toString();
      }
   }

   @Override
   public boolean containsByteValue(byte value) {
      synchronized(this.mutex) {
         return this.delegate.containsByteValue(value);
      }
   }

   @Override
   public byte[] values() {
      synchronized(this.mutex) {
         return this.delegate.values();
      }
   }

   @Override
   public boolean hasKey(K key) {
      synchronized(this.mutex) {
         return this.delegate.hasKey(key);
      }
   }

   @Override
   public K[] toKeyArray(K[] array) {
      synchronized(this.mutex) {
         return this.delegate.toKeyArray(array);
      }
   }
}
