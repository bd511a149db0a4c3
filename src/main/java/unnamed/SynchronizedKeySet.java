/*
 * Wraps a KeySet so that equals and hashCode run on the wrapped collection while holding the
 * shared sync lock.
 */
package unnamed;

public class SynchronizedKeySet extends SynchronizedDoubleCollection implements KeySet {
 private static final long serialVersionUID = 487447009682186044L;

 public SynchronizedKeySet(final KeySet k) {
  super(k);
 }

 public SynchronizedKeySet(final KeySet k, final Object sync) {
  super(k, sync);
 }

 @Override
 public boolean equals(final Object o) {
  synchronized (sync) {
   return collection.equals(o);
  }
 }

 @Override
 public int hashCode() {
  synchronized (sync) {
   return collection.hashCode();
  }
 }
}
