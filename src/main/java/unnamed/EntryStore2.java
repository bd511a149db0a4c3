/*
 * Declares indexed access to offsets, null and deleted flags, and setting and transforming 2D
 * points.
 */
package unnamed;

import java.util.List;

public interface EntryStore2 {
  long getOffset(int i);

  boolean isNull(int value);

  boolean isDeleted(int value);

  @Deprecated
  List<DoublePoint2D> transform(@Nullable2 List<DoublePoint2D> list);

  void set(int i, DoublePoint2D sample);

  int size2();
}
