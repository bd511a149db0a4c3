package unnamed;

public class DoubleMatrixPairFunction extends AbstractMatrixOperator<DenseMatrix3> {
    private final SquareMatrix2 scratchA = new SquareMatrix2();
    private final SquareMatrix2 scratchB = new SquareMatrix2();

    public DoubleMatrixPairFunction() {
    }

    @Override
    protected void setElement(Matrix4 matrix, int row, int column, double value) {
        ((SquareMatrix2) matrix).setEntry(row, column, value);
    }

    @Override
    public void evaluate(double[] input, DenseMatrix3 first, DenseMatrix3 second) {
        // The scratch matrices are reused on every call, so concurrent evaluate calls on one
        // instance would overwrite each other.
        this.apply(input, this.scratchA, this.scratchB);
        FixedMatrixConversions.copyInto(this.scratchA, first);
        FixedMatrixConversions.copyInto(this.scratchB, second);
    }
}
