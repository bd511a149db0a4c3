/*
 * Declares an abstract matrix type that adds no members to MatrixView3.
 */
package unnamed;

public abstract class AbstractDenseMatrix extends MatrixView3 {
}
