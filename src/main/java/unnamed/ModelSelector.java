/*
 * Decides whether a set of samples is acceptable, given a model pool.
 */
package unnamed;

import java.util.List;

public interface ModelSelector<Model, Sample> {
  boolean accepts(List<Sample> samples, ObjectPool<Model> pool);

  int minSampleSize();
}
