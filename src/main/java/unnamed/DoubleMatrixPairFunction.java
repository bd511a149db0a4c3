/*
 * Computes two sparse matrices from an input vector. apply fills two triplet scratch matrices
 * through setElement, and evaluate then copies each one into the matching output supplied by the
 * caller. The scratch matrices are kept between calls.
 */
package unnamed;

public class DoubleMatrixPairFunction extends AbstractMatrixOperator<DoubleSparseMatrix> {
    private final SparseTripletMatrix scratchA = new SparseTripletMatrix();
    private final SparseTripletMatrix scratchB = new SparseTripletMatrix();

    public DoubleMatrixPairFunction() {
    }

    @Override
    protected void setElement(Matrix4 matrix, int row, int column, double value) {
        ((SparseTripletMatrix) matrix).setEntry(row, column, value);
    }

    @Override
    public void evaluate(double[] input, DoubleSparseMatrix first, DoubleSparseMatrix second) {
        this.apply(input, this.scratchA, this.scratchB);
        FixedMatrixConversions.copyInto(this.scratchA, first);
        FixedMatrixConversions.copyInto(this.scratchB, second);
    }
}
