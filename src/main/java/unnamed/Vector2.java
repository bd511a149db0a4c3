/*
 * Contract for a vector of double components with a BorderMode unit, supporting copying, resizing
 * and masking into a second type.
 */
package unnamed;

public interface Vector2<T extends Copyable<T>, D extends Copyable<D>> {
  BorderMode getUnit();

  double getComponent(int index);

  void add(T value);

  void setUnit(BorderMode unit);

  void setValues(double... values);

  double getNorm();

  int size();

  T copy();

  void resize(int length);

  D mask(boolean... flags);
}
