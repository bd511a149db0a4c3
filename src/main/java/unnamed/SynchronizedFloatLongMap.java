/*
 * Wraps a FloatLongMap so several threads can share it: each method except defaultValue,
 * getDefaultKey and iterator calls the delegate inside a synchronized block on mutex. The key and
 * entry views are built on first request and wrap the delegate's views with the same mutex, so
 * locking through a view and locking through this map exclude one another.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class SynchronizedFloatLongMap implements FloatLongMap, Serializable {
   private static final long serialVersionUID = 1978198479659022715L;
   private final FloatLongMap delegate;
   /**
    * Created on the first keySet call and then reused; it is transient, so it is null after
    * deserialization and is rebuilt on demand.
    */
   private transient FloatSet keySetView = null;
   private transient LongCollection2 entrySetView = null;
   /**
    * Either this wrapper or a lock passed in by the caller; every locked method here and both
    * cached views synchronize on it.
    */
   final Object mutex;

   /**
    * A null map fails at once with a NullPointerException from throw null.
    */
   public SynchronizedFloatLongMap(FloatLongMap map) {
      if (map == null) {
         throw null;
      } else {
         this.delegate = map;
         this.mutex = this;
      }
   }

   /**
    * Takes the lock from the caller so this map can share it with other objects; map is not
    * checked for null here.
    */
   public SynchronizedFloatLongMap(FloatLongMap map, Object mutex) {
      this.delegate = map;
      this.mutex = mutex;
   }

   /**
    * Holding the mutex keeps other calls through this wrapper from changing the delegate while
    * defaultWriteObject writes it.
    */
   private void writeObject(ObjectOutputStream stream) throws IOException {
      synchronized(this.mutex) {
         stream.defaultWriteObject();
      }
   }

   @Override
   public boolean containsKey(float key) {
      synchronized(this.mutex) {
         return this.delegate.containsKey(key);
      }
   }

   @Override
   public boolean containsEntry(FloatLongEntry entry) {
      synchronized(this.mutex) {
         return this.delegate.containsEntry(entry);
      }
   }

   @Override
   public long getOrDefault(float key, long fallback) {
      synchronized(this.mutex) {
         return this.delegate.getOrDefault(key, fallback);
      }
   }

   @Override
   public void putAllFrom(FloatLongMap map) {
      synchronized(this.mutex) {
         this.delegate.putAllFrom(map);
      }
   }

   @Override
   public boolean containsFloat(float value) {
      synchronized(this.mutex) {
         return this.delegate.containsFloat(value);
      }
   }

   @Override
   public boolean containsAll(FloatPredicate predicate) {
      synchronized(this.mutex) {
         return this.delegate.containsAll(predicate);
      }
   }

   @Override
   public long put(float key, long value) {
      synchronized(this.mutex) {
         return this.delegate.put(key, value);
      }
   }

   @Override
   public boolean removeEntry(FloatLongEntry entry) {
      synchronized(this.mutex) {
         return this.delegate.removeEntry(entry);
      }
   }

   @Override
   public float[] toArray(float[] array) {
      synchronized(this.mutex) {
         return this.delegate.toArray(array);
      }
   }

   @Override
   public long replace(float key, long value, long otherValue) {
      synchronized(this.mutex) {
         return this.delegate.replace(key, value, otherValue);
      }
   }

   @Override
   public long[] fillValues(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.fillValues(array);
      }
   }

   /**
    * Read without taking the lock.
    */
   @Override
   public long defaultValue() {
      return this.delegate.defaultValue();
   }

   @Override
   public float[] keys() {
      synchronized(this.mutex) {
         return this.delegate.keys();
      }
   }

   @Override
   public LongCollection2 entrySet() {
      synchronized(this.mutex) {
         // The null check and the assignment both run under the mutex, so concurrent first calls
         // create a single view.
         if (this.entrySetView == null) {
            this.entrySetView = new SynchronizedLongSet(this.delegate.entrySet(), this.mutex);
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
   public float getDefaultKey() {
      return this.delegate.getDefaultKey();
   }

   @Override
   public boolean removeIf(KeyCollection keys) {
      synchronized(this.mutex) {
         return this.delegate.removeIf(keys);
      }
   }

   /**
    * Only this map's mutex is held; other is compared by the delegate's equals.
    */
   @Override
   public boolean equals(Object other) {
      synchronized(this.mutex) {
         return this.delegate.equals(other);
      }
   }

   @Override
   public boolean replaceValue(float key, long value) {
      synchronized(this.mutex) {
         return this.delegate.replaceValue(key, value);
      }
   }

   @Override
   public long get(float key) {
      synchronized(this.mutex) {
         return this.delegate.get(key);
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

   @Override
   public FloatLongIterator iterator() {
      // The delegate's iterator is returned as is, so stepping through it takes no lock.
      return this.delegate.iterator();
   }

   @Override
   public FloatSet keySet() {
      synchronized(this.mutex) {
         if (this.keySetView == null) {
            this.keySetView = new SynchronizedFloatSet(this.delegate.keySet(), this.mutex);
         }

         return this.keySetView;
      }
   }

   @Override
   public void forEachEntry(FloatLongConsumer consumer) {
      // The whole traversal holds the mutex, so consumer runs with the lock held and other calls
      // wait until it returns.
      synchronized(this.mutex) {
         this.delegate.forEachEntry(consumer);
      }
   }

   @Override
   public void putAll(Map<? extends Float, ? extends Long> map) {
      // The bulk insert is one locked step: no other call through this wrapper or its views runs
      // part-way through it.
      synchronized(this.mutex) {
         this.delegate.putAll(map);
      }
   }

   @Override
   public long remove(float key) {
      synchronized(this.mutex) {
         return this.delegate.remove(key);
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
   public long[] values() {
      synchronized(this.mutex) {
         return this.delegate.values();
      }
   }

   @Override
   public boolean containsValue(long value) {
      synchronized(this.mutex) {
         return this.delegate.containsValue(value);
      }
   }
}
