package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

public class SynchronizedLongSet implements r49, Serializable {
   private static final long serialVersionUID = 3053995032091335093L;
   final r49 delegate;
   final Object mutex;

   public SynchronizedLongSet(r49 delegate) {
      if (delegate == null) {
         throw new NullPointerException();
      } else {
         this.delegate = delegate;
         this.mutex = this;
      }
   }

   public SynchronizedLongSet(r49 delegate, Object mutex) {
      this.delegate = delegate;
      this.mutex = mutex;
   }

   private void writeObject(ObjectOutputStream s) throws IOException {
      synchronized(this.mutex) {
         s.defaultWriteObject();
      }
   }

   @Override
   public boolean C2(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.C2(array);
      }
   }

   @Override
   public boolean D2(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.D2(array);
      }
   }

   @Override
   public boolean E1(r49 other) {
      synchronized(this.mutex) {
         return this.delegate.E1(other);
      }
   }

   @Override
   public boolean G1(r49 other) {
      synchronized(this.mutex) {
         return this.delegate.G1(other);
      }
   }

   @Override
   public long[] M0(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.M0(array);
      }
   }

   @Override
   public boolean W0(c69 c) {
      synchronized(this.mutex) {
         return this.delegate.W0(c);
      }
   }

   @Override
   public long a() {
      return this.delegate.a();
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
   public boolean f1(long k) {
      synchronized(this.mutex) {
         return this.delegate.f1(k);
      }
   }

   @Override
   public boolean h2(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.h2(array);
      }
   }

   @Override
   public boolean isEmpty() {
      synchronized(this.mutex) {
         return this.delegate.isEmpty();
      }
   }

   @Override
   public n59 iterator() {
      return this.delegate.iterator();
   }

   @Override
   public boolean j(long k) {
      synchronized(this.mutex) {
         return this.delegate.j(k);
      }
   }

   @Override
   public boolean q2(long[] array) {
      synchronized(this.mutex) {
         return this.delegate.q2(array);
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
   public boolean t1(r49 other) {
      synchronized(this.mutex) {
         return this.delegate.t1(other);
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
      synchronized(this.mutex) {
         return this.delegate.toString();
      }
   }

   @Override
   public boolean v1(r49 other) {
      synchronized(this.mutex) {
         return this.delegate.v1(other);
      }
   }
}
