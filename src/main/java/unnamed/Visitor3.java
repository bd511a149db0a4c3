/*
 * Declares a single visit callback that receives a SourceHolder.
 */
package unnamed;

public interface Visitor3 {
  void visit(SourceHolder visited);
}
