package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a name, a graph, a solver and a list of named values.
 */
public class ProgramSlot<T extends Element2<T>, F extends BaseCombiner<T>> {
  public String name;
  public TensorMerger<T> graph;
  public F solver;
  /**
   * Starts empty rather than null. All fields are public and mutable.
   */
  public List<NamedValue> children = new ArrayList<>();
}
