/*
 * Specializes AbstractMatrixOperator for DoubleDenseMatrix: entries are written through
 * Matrix4.set, and multiplyInto goes straight to the inherited multiply.
 */
package unnamed;

public class DenseMatrixOperator extends AbstractMatrixOperator<DoubleDenseMatrix> {
    @Override
    protected void setEntry(Matrix4 m, int row, int col, double entry) {
        m.set(row, col, entry);
    }

    @Override
    public void multiplyInto(double[] vec, DoubleDenseMatrix mat1, DoubleDenseMatrix mat2) {
        multiply(vec, mat1, mat2);
    }
}
