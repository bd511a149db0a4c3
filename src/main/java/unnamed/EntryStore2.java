package unnamed;

import java.util.List;

public interface EntryStore2 {
  long getOffset(int i);

  boolean isNull(int value);

  boolean isDeleted(int value);

  /**
   * Deprecated, so new code should not call transform.
   */
  @Deprecated
  List<Point5> transform(@Nullable2 List<Point5> list);

  void set(int i, Point5 sample);

  int size2();
}
