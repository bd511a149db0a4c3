/*
 * Wraps a LongCollection2 so that nearly every call runs inside synchronized(mutex) and is passed
 * to the delegate, serializing access from many threads on one lock. The lock is the wrapper
 * itself, or a caller-given object so that several wrappers can share one lock.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

public class SynchronizedLongSet implements LongCollection2, Serializable {
   /**
    * Kept fixed so serialized forms stay compatible across builds.
    */
   private static final long serialVersionUID = 3053995032091335093L;
   final LongCollection2 delegate;
   final Object mutex;

   public SynchronizedLongSet(LongCollection2 delegate) {
      if (delegate == null) {
         throw new NullPointerException();
      } else {
         this.delegate = delegate;
         // The wrapper locks on itself unless a mutex is passed in.
         this.mutex = this;
      }
   }

   /**
    * Neither argument is checked here; a null mutex makes every synchronized method throw
    * NullPointerException.
    */
   public SynchronizedLongSet(LongCollection2 delegate, Object mutex) {
      this.delegate = delegate;
      this.mutex = mutex;
   }

   /**
    * Writes the fields under the mutex so the delegate is not changed mid-write; the mutex is
    * serialized too, so a caller-given one must be Serializable or writing fails.
    */
   private void writeObject(ObjectOutputStream s) throws IOException {
      synchronized(this.mutex) {
         s.defaultWriteObject();
      }
   }

   @Override
   public boolean containsAllArray(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.containsAllArray(array);
      }
   }

   @Override
   public boolean addAllArray(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.addAllArray(array);
      }
   }

   @Override
   public boolean containsAllSet(LongCollection2 other) {
      synchronized(this.mutex) {
         return this.delegate.containsAllSet(other);
      }
   }

   @Override
   public boolean addAllSet(LongCollection2 other) {
      synchronized(this.mutex) {
         return this.delegate.addAllSet(other);
      }
   }

   @Override
   public long[] retainArray(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.retainArray(array);
      }
   }

   @Override
   public boolean retainPredicate(KeyCollection c) {
      synchronized(this.mutex) {
         return this.delegate.retainPredicate(c);
      }
   }

   @Override
   public long cardinality() {
      return this.delegate.cardinality();
   }

   @Override
   public boolean add(long k) {
      synchronized(this.mutex) {
         return this.delegate.add(k);
      }
   }

   @Override
   public boolean addAll(Collection<? extends Long> c) {
      synchronized(this.mutex) {
         return this.delegate.addAll(c);
      }
   }

   @Override
   public void clear() {
      synchronized(this.mutex) {
         this.delegate.clear();
      }
   }

   @Override
   public boolean containsAll(Collection<?> c) {
      synchronized(this.mutex) {
         return this.delegate.containsAll(c);
      }
   }

   @Override
   public boolean containsValue(long k) {
      synchronized(this.mutex) {
         return this.delegate.containsValue(k);
      }
   }

   @Override
   public boolean retainAllArray(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.retainAllArray(array);
      }
   }

   @Override
   public boolean isEmpty() {
      synchronized(this.mutex) {
         return this.delegate.isEmpty();
      }
   }

   @Override
   public LongIterator iterator() {
      // Hands back the delegate's iterator without locking, so a caller iterating while other
      // threads modify must hold the same mutex for the whole loop.
      return this.delegate.iterator();
   }

   @Override
   public boolean removeValue(long k) {
      synchronized(this.mutex) {
         return this.delegate.removeValue(k);
      }
   }

   @Override
   public boolean removeAllArray(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.removeAllArray(array);
      }
   }

   @Override
   public boolean removeAll(Collection<?> c) {
      synchronized(this.mutex) {
         return this.delegate.removeAll(c);
      }
   }

   @Override
   public boolean retainAll(Collection<?> c) {
      synchronized(this.mutex) {
         return this.delegate.retainAll(c);
      }
   }

   @Override
   public int size() {
      synchronized(this.mutex) {
         return this.delegate.size();
      }
   }

   @Override
   public boolean retainAllSet(LongCollection2 other) {
      synchronized(this.mutex) {
         return this.delegate.retainAllSet(other);
      }
   }

   @Override
   public long[] toArray() {
      synchronized(this.mutex) {
         return this.delegate.toArray();
      }
   }

   @Override
   public String toString() {
      // Builds the string under the lock so it reflects one consistent state.
      synchronized(this.mutex) {
         return this.delegate.toString();
      }
   }

   @Override
   public boolean removeAllSet(LongCollection2 other) {
      synchronized(this.mutex) {
         return this.delegate.removeAllSet(other);
      }
   }
}
