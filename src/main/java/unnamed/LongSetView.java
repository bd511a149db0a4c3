/*
 * Describes a set view over long values by re-declaring each LongCollection2 operation as abstract
 * with the same signature. An implementing class gets no default body from this interface and must
 * supply the array, set, predicate and Collection bulk variants alike.
 */
package unnamed;

import java.util.Collection;

public interface LongSetView extends LongCollection2 {

  @Override
  public abstract boolean containsAllArray(final long a[]);

  @Override
  public abstract boolean removeAllArray(final long a[]);

  @Override
  public abstract boolean containsAllSet(final LongCollection2 c);

  @Override
  public abstract boolean removeAllSet(final LongCollection2 c);

  /**
   * Unlike the other array bulk operations here, this one returns a long[] rather than a boolean.
   */
  @Override
  public abstract long[] retainArray(final long a[]);

  @Override
  public abstract boolean retainPredicate(final KeyCollection p);

  @Override
  public abstract long cardinality();

  @Override
  public abstract boolean add(final long k);

  @Override
  public abstract boolean addAll(final Collection<? extends Long> c);

  @Override
  public abstract void clear();

  @Override
  public abstract boolean containsAll(final Collection<?> c);

  /**
   * Though equals and hashCode are abstract here, Object's versions still satisfy them, so an
   * implementation compiles without overriding either.
   */
  @Override
  public abstract boolean equals(final Object o);

  @Override
  public abstract boolean containsValue(final long l);

  @Override
  public abstract boolean retainAllArray(final long a[]);

  @Override
  public abstract int hashCode();

  @Override
  public abstract boolean isEmpty();

  @Override
  public abstract LongIterator iterator();

  @Override
  public abstract boolean removeValue(final long l);

  @Override
  public abstract boolean addAllArray(final long a[]);

  @Override
  public abstract boolean removeAll(final Collection<?> c);

  @Override
  public abstract boolean retainAll(final Collection<?> c);

  @Override
  public abstract int size();

  @Override
  public abstract boolean retainAllSet(final LongCollection2 c);

  @Override
  public abstract long[] toArray();

  @Override
  public abstract boolean addAllSet(final LongCollection2 c);

}
