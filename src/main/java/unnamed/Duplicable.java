/*
 * Declares objects that can be prepared, cloned and compared by value.
 */
package unnamed;

public interface Duplicable {

  void prepare();

  Duplicable clone();

  @Override
  boolean equals(Object that);

  @Override
  int hashCode();
}
