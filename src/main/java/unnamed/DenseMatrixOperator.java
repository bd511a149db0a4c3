package unnamed;

public class DenseMatrixOperator extends AbstractMatrixOperator<DenseMatrix2> {
    @Override
    protected void setEntry(Matrix4 m, int row, int col, double entry) {
        m.set(row, col, entry);
    }

    @Override
    public void multiplyInto(double[] vec, DenseMatrix2 mat1, DenseMatrix2 mat2) {
        multiply(vec, mat1, mat2);
    }
}
