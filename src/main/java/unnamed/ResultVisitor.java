/*
 * Callback that receives one Region per call to visit.
 */
package unnamed;

public interface ResultVisitor {

    void visit(Region region);
}
